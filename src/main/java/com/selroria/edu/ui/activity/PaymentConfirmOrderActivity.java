/*
 * Loads one unpaid order and lets the user pay it. initViews reads the order id and strikes
 * through the total. initData posts the stored userId and that order id to
 * ApiUrls.ORDER_DETAIL_URL while a progress dialog shows. A successful response is kept in
 * orderEntity, its courses fill a CourseDetailAdapter on the non-scrolling list, and its amount
 * fills both price views. Submitting opens PaymentDialog, but only once such a response has
 * arrived and carries an order number.
 */
package com.selroria.edu.ui.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.adapter.CourseDetailAdapter;
import com.selroria.edu.ui.view.NoScrollListView;
import com.selroria.edu.ui.view.PaymentDialog;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 继续支付: an unpaid order (extra "orderId") with its courses, paid through PaymentDialog.
 */
public class PaymentConfirmOrderActivity extends BaseActivity {
    @BindView(R.id.topbar_payment_confirm_order)
    TopBar topBar;
    @BindView(R.id.payment_course_listView)
    NoScrollListView paymentCourseListView;
    @BindView(R.id.alipay_select)
    ImageView alipaySelect;
    @BindView(R.id.alipay_layout)
    LinearLayout alipayLayout;
    @BindView(R.id.zong_price)
    TextView zongPrice;
    @BindView(R.id.reality_price)
    TextView realityPrice;
    @BindView(R.id.submitOrder)
    TextView submitOrder;

    /**
     * Taken from the "orderId" extra; when the extra is missing it is 0, and that 0 is still sent
     * to the server.
     */
    private int orderId;
    /**
     * Stays null until the detail request succeeds, so tapping submit before then, or after a
     * failed load, does nothing.
     */
    private PublicEntity orderEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_confirm_order;
    }

    @Override
    protected void initViews() {
        orderId = getIntent().getIntExtra("orderId", 0);
        topBar.setTitle("确认订单");
        // setFlags replaces all of the paint's flags, so anti-aliasing is set again alongside the
        // strike-through.
        zongPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<>();
        // SpUtil.get falls back to -1 when no userId has been stored, for example before anyone
        // has logged in.
        params.put("userId", String.valueOf(SpUtil.get(this, "userId", -1)));
        params.put("orderId", String.valueOf(orderId));
        showProgressDialog(this);
        OkHttpUtils.post().params(params).url(ApiUrls.ORDER_DETAIL_URL).build().execute(new PublicEntityCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.showToast(PaymentConfirmOrderActivity.this, "加载失败");
            }

            @Override
            public void onResponse(PublicEntity response, int id) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    orderEntity = response;
                    paymentCourseListView.setAdapter(new CourseDetailAdapter(PaymentConfirmOrderActivity.this, response));
                    // Both views are filled from the same amount, so the struck-through total and
                    // the price to pay always show one figure.
                    zongPrice.setText("总额：￥" + response.getEntity().getAmount());
                    realityPrice.setText("￥ " + response.getEntity().getAmount());
                } else {
                    ToastUtils.showToast(PaymentConfirmOrderActivity.this, response.getMessage());
                }
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Alipay is the only payment option; the order is paid through the same dialog as a new one.
     */
    @OnClick({R.id.alipay_layout, R.id.submitOrder})
    public void onViewClicked(View view) {
        // Taps on alipay_layout also arrive here but match nothing, since Alipay is the only
        // option and needs no selecting; an order with an empty number is never offered for
        // payment.
        if (view.getId() == R.id.submitOrder && orderEntity != null
                && !TextUtils.isEmpty(orderEntity.getEntity().getOrderNo())) {
            PaymentDialog.newInstanceWithPrice(orderEntity, (float) orderEntity.getEntity().getAmount())
                    .show(getSupportFragmentManager(), "payment");
        }
    }
}
