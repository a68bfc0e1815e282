package com.selroria.edu.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e;
import com.selroria.edu.R;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

/**
 * 课程列表Adapter
 */
public class CourseListAdapter extends e<EntityCourse> {

    public CourseListAdapter(int layoutResId, List<EntityCourse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(c_2 helper, EntityCourse item) {
        helper.a(R.id.courseName, item.getName());
        int isPay = item.getIsPay();
        float currentPrice = item.getCurrentprice();
        // A course counts as free when isPay is 0 or the price is zero or below. Exactly one of
        // coursePrice_free and coursePrice gets View.VISIBLE.
        if(isPay == 0 || currentPrice <= 0){
            helper.c(R.id.coursePrice_free, View.VISIBLE);
            helper.c(R.id.coursePrice, View.GONE);
        }else{
            helper.c(R.id.coursePrice_free, View.GONE);
            helper.c(R.id.coursePrice, View.VISIBLE);
            // Float concatenation always prints a decimal, so 99f shows as "￥99.0".
            helper.a(R.id.coursePrice, "￥" + currentPrice);
        }
        ImageLoaderUtils.loadSmallImage(b, ApiUrls.IMAGE_HOST + item.getMobileLogo(), (ImageView) helper.a(R.id.courseImage));
        helper.a(R.id.coursePlayNum, "访问量 : " + item.getPageViewcount());
    }

}
