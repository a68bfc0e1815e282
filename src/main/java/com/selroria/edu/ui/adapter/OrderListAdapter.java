/*
 * Binds each OrderEntity to an order-list row: the order number, a colored status badge, the paid
 * amount, the creation time trimmed to minutes, and a nested list of the order's courses. The
 * badge and the nested list get click listeners that read the order captured for this row. An INIT
 * order opens the payment confirmation screen with its orderId. In any other state, tapping a
 * course row opens a course or live detail screen, chosen by course type.
 */
package com.selroria.edu.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.SimpleQuickAdapter;
import com.selroria.edu.R;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.entity.OrderEntity;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.activity.CourseDetails96kActivity;
import com.selroria.edu.ui.activity.JLLiveDetailsActivity;
import com.selroria.edu.ui.activity.PaymentConfirmOrderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表Adapter
 */
public class OrderListAdapter extends SimpleQuickAdapter<OrderEntity> {

    /**
     * layoutResId and data go straight to the base class SimpleQuickAdapter.
     */
    public OrderListAdapter(int layoutResId, List<OrderEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderEntity item) {
        helper.setText(R.id.orderNumber, item.getOrderNo());//订单编号
        final String orderState = item.getOrderState();
        // Each of the five known states sets text, text color and background together. Any other
        // state, null included, sets none of them, so the badge keeps what the layout or a
        // recycled row left.
        if ("APPROVE".equals(orderState)) {//待处理
            helper.setText(R.id.paystatus, "待处理");
            helper.setTextColor(R.id.paystatus, Color.parseColor("#539fec"));
            helper.setBackgroundRes(R.id.paystatus, R.drawable.rounded_blue_shape);
        } else if ("INIT".equals(orderState)) {//初始化
            helper.setText(R.id.paystatus, "去支付");
            helper.setTextColor(R.id.paystatus, Color.parseColor("#539fec"));
            helper.setBackgroundRes(R.id.paystatus, R.drawable.rounded_blue_shape);
        } else if ("SUCCESS".equals(orderState)) {//已完成
            helper.setText(R.id.paystatus, "已完成");
            helper.setTextColor(R.id.paystatus, Color.parseColor("#4dcb82"));
            helper.setBackgroundRes(R.id.paystatus, R.drawable.rounded_green_shape);
        } else if ("REFUND".equals(orderState)) {//已退款
            helper.setText(R.id.paystatus, "已退款");
            helper.setTextColor(R.id.paystatus, Color.parseColor("#ec4f60"));
            helper.setBackgroundRes(R.id.paystatus, R.drawable.rounded_red_shape);
        } else if ("CANCEL".equals(orderState)) {//已取消
            helper.setText(R.id.paystatus, "已取消");
            helper.setTextColor(R.id.paystatus, Color.parseColor("#9b9b9b"));
            helper.setBackgroundRes(R.id.paystatus, R.drawable.rounded_gray_shape);
        }

        // The listener is replaced on every bind, so a recycled badge never keeps an older order's
        // handler. It acts only when the state captured at bind time is INIT and does nothing
        // otherwise.
        helper.setOnClickListener(R.id.paystatus, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("INIT".equals(orderState)) {//初始化
                    //继续支付
                    Intent intent = new Intent(mContext, PaymentConfirmOrderActivity.class);
                    intent.putExtra("orderId", item.getOrderId());
                    mContext.startActivity(intent);
                }
            }
        });

        helper.setText(R.id.amountText, "¥ " + item.getRealPrice());//实际支付金额
        String createTime = item.getCreateTime();
        // createTime needs at least one colon; "… 14:30:05" becomes "… 14:30下单".
        String dateHour = createTime.split(":")[0];
        String minute = createTime.split(":")[1].split(":")[0];
        helper.setText(R.id.timeText, dateHour + ":" + minute + "下单");//创建时间
        List<EntityCourse> orderList = item.getOrderDetailsList();
        // A null or empty detail list gives R.id.listView, maybe a recycled row's, an
        // OrderCourseAdapter with no courses.
        if (orderList != null && orderList.size() > 0) {
            helper.setAdapter(R.id.listView, new OrderCourseAdapter(mContext, orderList));
        } else {
            helper.setAdapter(R.id.listView, new OrderCourseAdapter(mContext, new ArrayList<EntityCourse>()));
        }
        //条目点击事件
        helper.setOnItemClickListener(R.id.listView, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // State and details are read from item when the row is clicked, not when it is
                // bound. position comes from the nested ListView, so it matches an index of the
                // detail list shown there.
                String orderStatus = item.getOrderState();
                int dataId = item.getOrderDetailsList().get(position).getDataId();
                String dataType = item.getOrderDetailsList().get(position).getDataType();
                // dataType must be non-null. Any value other than COURSE skips navigation and
                // shows dataType itself as a toast.
                if (dataType.equals("COURSE")) {
                    // An unpaid order opens the confirmation page for the whole order, whichever
                    // course was tapped.
                    if ("INIT".equals(orderStatus)) {//待支付订单跳转到确认订单页
                        Intent intent = new Intent(mContext, PaymentConfirmOrderActivity.class);
                        intent.putExtra("orderId", item.getOrderId());
                        mContext.startActivity(intent);
                    } else {//其他状态则跳入到课程详情页
                        // courseType COURSE and LIVE both pass dataId as the courseId extra, but
                        // to different detail screens. Any other courseType does nothing, and a
                        // null courseType throws.
                        if (item.getOrderDetailsList().get(position).getCourseType().equals("COURSE")) {

                            Intent intent = new Intent(mContext, CourseDetails96kActivity.class);
                            intent.putExtra("courseId", dataId);
                            mContext.startActivity(intent);
                        } else if (item.getOrderDetailsList().get(position).getCourseType().equals("LIVE")) {
                            Intent intent = new Intent(mContext, JLLiveDetailsActivity.class);
                            intent.putExtra("courseId", dataId);
                            mContext.startActivity(intent);
                        }

                    }
                } else {

                    ToastUtils.showToast(mContext, dataType);
                }

            }
        });
    }

}
