/*
 * Binds each EntityCourse to a course-list row through SimpleQuickAdapter's convert callback. Each
 * row gets the name, either a free label or a price, a small cover image and a page-view count.
 */
package com.selroria.edu.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.SimpleQuickAdapter;
import com.selroria.edu.R;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

/**
 * 课程列表Adapter
 */
public class CourseListAdapter extends SimpleQuickAdapter<EntityCourse> {

    public CourseListAdapter(int layoutResId, List<EntityCourse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EntityCourse item) {
        helper.setText(R.id.courseName, item.getName());
        int isPay = item.getIsPay();
        float currentPrice = item.getCurrentprice();
        // Either isPay 0 or a non-positive price shows the free label, so isPay 1 with
        // currentPrice 0 is still free. A currentPrice of 99 gives "￥99.0" because the float is
        // concatenated as is.
        if(isPay == 0 || currentPrice <= 0){
            helper.setVisibility(R.id.coursePrice_free, View.VISIBLE);
            helper.setVisibility(R.id.coursePrice, View.GONE);
        }else{
            helper.setVisibility(R.id.coursePrice_free, View.GONE);
            helper.setVisibility(R.id.coursePrice, View.VISIBLE);
            helper.setText(R.id.coursePrice, "￥" + currentPrice);
        }
        // The cover URL is IMAGE_HOST with the course's mobile logo path appended.
        ImageLoaderUtils.loadSmallImage(mContext, ApiUrls.IMAGE_HOST + item.getMobileLogo(), (ImageView) helper.getView(R.id.courseImage));
        helper.setText(R.id.coursePlayNum, "访问量 : " + item.getPageViewcount());
    }

}
