/*
 * Lists search results with the first case-insensitive match of the keyword coloured red in each
 * course name. Each row also shows a free label or a price, and the view count. setKeyword stores
 * the term used by rows drawn afterwards. Rows reuse a holder kept in the view tag.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.base.GenericListAdapter;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

public class CourseSearchAdapter extends GenericListAdapter<EntityCourse> {

    /**
     * Starts empty, so no highlighting happens until setKeyword gives a non-empty term.
     */
    private String keyword = "";

    public CourseSearchAdapter(Context context, List<EntityCourse> data) {
        super(context, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseSearchHolder holder;
        if (convertView == null) {
            holder = new CourseSearchHolder();
            convertView = getInflater().inflate(R.layout.item_course_list, null);
            holder.courseImage = (ImageView) convertView.findViewById(R.id.courseImage);
            holder.courseName = (TextView) convertView.findViewById(R.id.courseName);
            holder.playNum = (TextView) convertView.findViewById(R.id.coursePlayNum);
            holder.price = (TextView) convertView.findViewById(R.id.coursePrice);
            holder.freePrice = (TextView) convertView.findViewById(R.id.coursePrice_free);
            convertView.setTag(holder);
        } else {
            holder = (CourseSearchHolder) convertView.getTag();
        }
        EntityCourse course = getItems().get(position);
        String courseName = course.getName();

        highlightText(holder.courseName, courseName, keyword);

        int isPay = course.getIsPay();
        float currentPrice = course.getCurrentprice();
        // A course counts as free when it is not paid or its price is zero or less. For example,
        // isPay 1 with price 0 still shows the free label.
        if (isPay == 0 || currentPrice <= 0) {
            holder.freePrice.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.GONE);
        } else {
            holder.freePrice.setVisibility(View.GONE);
            holder.price.setVisibility(View.VISIBLE);
            // The float is concatenated directly, so 99 shows as "￥99.0".
            holder.price.setText("￥" + currentPrice);
        }
        holder.playNum.setText("访问量: " + course.getPageViewcount());
        ImageLoaderUtils.loadSmallImage(getContext(), ApiUrls.IMAGE_HOST + course.getMobileLogo(), holder.courseImage);
        return convertView;
    }

    class CourseSearchHolder {
        public ImageView courseImage;
        public TextView courseName;
        public TextView playNum;
        public TextView price;
        public TextView freePrice;
    }

    /**
     * Only the first occurrence is coloured. The search runs on lowercased copies, and the found
     * indexes are applied to the original name.
     */
    public void highlightText(TextView textView, String courseName, String keyword) {
        //创建SpannableStringBuilder
        SpannableStringBuilder ssb = new SpannableStringBuilder(courseName);
        //仅当text中包含keyword时着色
        if (keyword != null && !keyword.isEmpty()) {
            String lowerText = courseName.toLowerCase();
            String lowerKeyword = keyword.toLowerCase();
            if (lowerText.contains(lowerKeyword)) {
                int start = lowerText.indexOf(lowerKeyword);
                //开始设置ForegroundColorSpan
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ec4f60"));
                // For example, name "Java Basics" with keyword "java" gives start 0 and end 4, so
                // "Java" turns red.
                int end = start + lowerKeyword.length();
                ssb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(ssb);
    }
}
