/*
 * Binds coach-course items into quick-adapter rows showing the name, cover, remaining seats, live
 * time range and a status badge. The time range is reparsed from second precision and shown at
 * minute precision. The status number chooses the badge text, colour and background.
 */
package com.selroria.edu.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.SimpleQuickAdapter;
import com.selroria.edu.R;
import com.selroria.edu.entity.CoachCourseEntity;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DateUtils;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

public class CoachCourseAdapter extends SimpleQuickAdapter<CoachCourseEntity.CourseListItem> {

    public CoachCourseAdapter(int layoutResId, List<CoachCourseEntity.CourseListItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CoachCourseEntity.CourseListItem itemEntity) {
        // A null item binds nothing, so a recycled row keeps whatever it showed before.
        if (itemEntity != null) {
            baseViewHolder.setText(R.id.trainName, itemEntity.name);
            ImageLoaderUtils.loadSmallImage(mContext, ApiUrls.IMAGE_HOST + itemEntity.mobileLogo, (ImageView) baseViewHolder.getView(R.id.iv_conver));
            // Seats left are planned minus reserved, clamped at zero. For example, 30 planned and
            // 32 reserved shows 0 instead of -2.
            baseViewHolder.setText(R.id.trainRemain, "剩余名额：" + Math.max(itemEntity.facePlanCount - itemEntity.faceReserveCount, 0) + "人");

            // If either time is empty, trainDate is cleared, so a recycled row drops its earlier
            // text.
            if (!TextUtils.isEmpty(itemEntity.liveBeginTime) && !TextUtils.isEmpty(itemEntity.liveEndTime)) {
                String dateBegin = "", dateEnd = "";
                // A result of 0 is treated as unparsed and leaves that end blank, which then
                // clears the whole date line.
                long timeBegin = DateUtils.parseTimeMillis(itemEntity.liveBeginTime, "yyyy-MM-dd HH:mm:ss");
                if (timeBegin != 0)
                    dateBegin = DateUtils.formatDate(timeBegin, "yyyy-MM-dd HH:mm");
                long timeEnd = DateUtils.parseTimeMillis(itemEntity.liveEndTime, "yyyy-MM-dd HH:mm:ss");
                if (timeEnd != 0)
                    dateEnd = DateUtils.formatDate(timeEnd, "yyyy-MM-dd HH:mm");
                // Both ends must have parsed, or the line is cleared.
                if (!TextUtils.isEmpty(dateBegin) && !TextUtils.isEmpty(dateEnd)) {
                    baseViewHolder.setText(R.id.trainDate, "时间：" + dateBegin + " - " + dateEnd);
                } else
                    baseViewHolder.setText(R.id.trainDate, "");
            } else
                baseViewHolder.setText(R.id.trainDate, "");
            setStatusStyle(baseViewHolder, itemEntity.status);
        }
    }

    /**
     * 1 means not started (red), 2 means in progress (blue), and 3 means ended (grey). 0 shows the
     * grey no-status badge.
     */
    private void setStatusStyle(BaseViewHolder baseViewHolder, int status) {
        // statuses outside 0..3 leave the label untouched
        if (status >= 0 && status <= 3) {
            switch (status) {
                case 1:
                    baseViewHolder.setText(R.id.tv_status, "未开始");
                    baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#ec4f60"));
                    baseViewHolder.setBackgroundRes(R.id.tv_status, R.drawable.rounded_red_shape);
                    break;
                case 2:
                    baseViewHolder.setText(R.id.tv_status, "进行中");
                    baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#539fec"));
                    baseViewHolder.setBackgroundRes(R.id.tv_status, R.drawable.rounded_blue_shape);
                    break;
                case 3:
                    baseViewHolder.setText(R.id.tv_status, "已结束");
                    baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#9b9b9b"));
                    baseViewHolder.setBackgroundRes(R.id.tv_status, R.drawable.rounded_gray_shape);
                    break;
                // Given the range check above, only status 0 reaches this branch.
                case 0:
                default:
                    baseViewHolder.setText(R.id.tv_status, "无状态");
                    baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#9b9b9b"));
                    baseViewHolder.setBackgroundRes(R.id.tv_status, R.drawable.rounded_gray_shape);
            }
        }
    }

}
