/*
 * Shows an order summary for a course passed in as a serialized EntityPublic and submits it as an
 * Alipay order. initViews reads the intent and the stored user id first. It then fills in the
 * name, the play count, the struck-through original price with any discount, the current price and
 * the image. Tapping submit posts the order form. A successful reply opens PaymentDialog with the
 * course's current price, while a failure shows the server's message.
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
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.CommonUtils;
import com.selroria.edu.tools.ImageLoaderUtils;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.view.PaymentDialog;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderActivity extends BaseActivity {
    @BindView(R.id.topbar_confirm_order)
    TopBar topBar;
    @BindView(R.id.courseImage)
    ImageView courseImage;
    @BindView(R.id.courseName)
    TextView courseName;
    @BindView(R.id.playNum)
    TextView playNum;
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
     * Alipay is the only value the click handler ever sets, so every order is sent with it.
     */
    private String payType = "ALIPAY";

    /**
     * Set by readArguments from the "publicEntity" extra. initViews and the submit click use it
     * without a null check.
     */
    private EntityPublic publicEntity;
    private int userId, courseId;


    /**
     * userId is -1 when not logged in and is sent to the server unchanged.
     */
    private void readArguments() {
        publicEntity = (EntityPublic) getIntent().getSerializableExtra("publicEntity");
        userId = (Integer) SpUtil.get(this, "userId", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initViews() {
        // Must come first, because every following line reads publicEntity.
        readArguments();
        topBar.setTitle("确认订单");
        courseName.setText(publicEntity.getCourse().getName());
        playNum.setText("播放量 : " + publicEntity.getCourseNum());
        zongPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);    // 设置原价划掉（中划线）
        zongPrice.setText("￥ " + publicEntity.getCourse().getSourceprice());
        realityPrice.setText("￥ " + publicEntity.getCourse().getCurrentprice());

        // The saving is shown only when the original price is higher. The decimal strings are
        // subtracted so the result keeps the shown digits; for example, 99.9 minus 59.9 gives
        // 40.0.
        if (publicEntity.getCourse().getSourceprice() > publicEntity.getCourse().getCurrentprice()) {
            float differenceValue = new BigDecimal(Float.toString(publicEntity.getCourse().getSourceprice())).subtract(new BigDecimal(Float.toString(publicEntity.getCourse().getCurrentprice()))).floatValue();
            zongPrice.setText("总额：￥" + publicEntity.getCourse().getSourceprice() + "    立减：￥" + differenceValue);
        } else {
            zongPrice.setText("总额：￥" + publicEntity.getCourse().getSourceprice());
        }
        ImageLoaderUtils.loadSmallImage(this, ApiUrls.IMAGE_HOST + publicEntity.getCourse().getMobileLogo(), courseImage);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }


    @OnClick({R.id.alipay_layout, R.id.submitOrder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.alipay_layout:
                payType = "ALIPAY";
                break;
            case R.id.submitOrder:
                // The course id is read at click time from the passed entity, not from the intent
                // extras.
                courseId = publicEntity.getCourse().getId();
                createOrder(userId, courseId, payType);
                break;
        }
    }

    private void createOrder(int userId, int courseId, String payType) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("courseId", String.valueOf(courseId));
        params.put("payType", payType);
        // No coupon is applied; the key is sent with an empty value.
        params.put("couponCode", "");
        params.put("orderForm", "Android");
        // Shown before the request. It is dismissed in onError and on the non-empty response path.
        showProgressDialog(this);
        OkHttpUtils.post().params(params).url(ApiUrls.CREATE_ORDER).build().execute(new PublicEntityCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(ConfirmOrderActivity.this, "加载失败");
                dismissProgressDialog();
            }

            @Override
            public void onResponse(PublicEntity response, int id) {
                handleResult(response, id);
            }

            void handleResult(PublicEntity response, int id) {
                String strJson = response.toString();
                try {
                    // The progress dialog is dismissed and the reply handled only when the
                    // response's string form is non-empty.
                    if (!TextUtils.isEmpty(strJson)) {
                        dismissProgressDialog();
                        String message = response.getMessage();
                        boolean isSuccess = response.isSuccess();

                        if (isSuccess) {
                            // The payment dialog gets the order response plus the course's current
                            // price.
                            PaymentDialog.newInstanceWithPrice(response, publicEntity.getCourse().getCurrentprice()).show(getSupportFragmentManager(), "payment");
                        } else {
                            CommonUtils.showToast(ConfirmOrderActivity.this, message);
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(ConfirmOrderActivity.this, "加载失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared "isbackPosition" preference to false whenever this screen is
        // destroyed.
        SpUtil.put(this, "isbackPosition", false);
    }
}
