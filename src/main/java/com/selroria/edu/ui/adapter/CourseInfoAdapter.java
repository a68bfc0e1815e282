/*
 * Binds a course row with its logo, title, comma-joined teacher names and lesson count.
 */
package com.selroria.edu.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.SimpleQuickAdapter;
import com.selroria.edu.R;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

public class CourseInfoAdapter extends SimpleQuickAdapter<EntityCourse> {

    public CourseInfoAdapter(int layoutResId, List<EntityCourse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EntityCourse entityCourse) {
        // The logo path is appended to IMAGE_HOST as is.
        ImageLoaderUtils.loadSmallImage(mContext, ApiUrls.IMAGE_HOST + entityCourse.getMobileLogo(), (ImageView) baseViewHolder.getView(R.id.course_image));
        baseViewHolder.setText(R.id.course_title, entityCourse.getName());
        StringBuilder sBuilder = new StringBuilder();
        // A comma goes between names but not after the last. For example, two teachers A and B
        // give "A,B". An empty list leaves only the label, and a null list would throw.
        for (int i = 0; i < entityCourse.getTeacherList().size(); i++) {
            if (i == entityCourse.getTeacherList().size() - 1)
                sBuilder.append(entityCourse.getTeacherList().get(i).getName());
            else
                sBuilder.append(entityCourse.getTeacherList().get(i).getName()).append(",");
        }
        baseViewHolder.setText(R.id.course_teacher, "讲师 : " + sBuilder.toString());
        baseViewHolder.setText(R.id.course_lessionnum, "课时 : " + entityCourse.getLessionnum());
    }

}
