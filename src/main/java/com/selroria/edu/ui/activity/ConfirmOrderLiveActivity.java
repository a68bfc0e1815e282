/*
 * Confirms an order for a live course, passed in as a serialized LiveEntity under the
 * "publicEntity" extra. It uses the same activity_confirm_order layout as ConfirmOrderActivity.
 * initViews reads the intent and the stored user id, hides the play count, and shows the prices,
 * discount and logo. Submitting posts an Alipay order with the live course id. Success opens
 * PaymentDialog with the current price, and failure shows the server's message.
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
import com.selroria.edu.entity.LiveEntity;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.view.PaymentDialog;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderLiveActivity extends BaseActivity {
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
     * The click handler never changes this to anything else, so every order goes out as Alipay.
     */
    private String payType = "ALIPAY";

    /**
     * Read from the "publicEntity" extra even though it holds a LiveEntity. initViews and the
     * submit click use it without a null check.
     */
    private LiveEntity liveEntity;
    private int userId;

    private int courseId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    private void readArguments() {
        liveEntity = (LiveEntity) getIntent().getSerializableExtra("publicEntity");
        // userId is -1 when not logged in and is sent to the server unchanged.
        userId = (int) SpUtil.get(this, "userId", -1);
    }

    @Override
    protected void initViews() {
        // Runs before any line that reads liveEntity.
        readArguments();
        topBar.setTitle("确认订单");
        courseName.setText(liveEntity.getEntity().getName());
        // Live courses have no play count, so that row of the shared layout is hidden.
        playNum.setVisibility(View.GONE);
        zongPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);    // 设置原价划掉（中划线）
        zongPrice.setText("￥ " + liveEntity.getEntity().getCurrentPrice());
        realityPrice.setText("￥ " + liveEntity.getEntity().getCurrentPrice());

        // The discount line appears only when the original price exceeds the current one.
        // Subtracting decimal strings keeps the shown digits; for example, 199.0 minus 149.5 gives
        // 49.5.
        if (liveEntity.getEntity().getSourceprice() > liveEntity.getEntity().getCurrentPrice()) {
            float differenceValue = new BigDecimal(Float.toString(liveEntity.getEntity().getSourceprice())).subtract(new BigDecimal(Float.toString(liveEntity.getEntity().getCurrentPrice()))).floatValue();
            zongPrice.setText("总额：￥" + liveEntity.getEntity().getSourceprice() + "    立减：￥" + differenceValue);
        } else {
            zongPrice.setText("总额：￥" + liveEntity.getEntity().getSourceprice());
        }


        ImageLoaderUtils.loadSmallImage(this, ApiUrls.IMAGE_HOST + liveEntity.getEntity().getLogo(), courseImage);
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
                // The id comes from the live entity at click time.
                courseId = liveEntity.getEntity().getId();
                createOrder(userId, courseId, payType);
                break;
        }
    }

    private void createOrder(int userId, int courseId, String payType) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("courseId", String.valueOf(courseId));
        params.put("payType", payType);
        // The empty coupon code means no coupon is applied.
        params.put("couponCode", "");
        params.put("orderForm", "Android");
        // This is dismissed in onError and at the start of handleResult, so both outcomes close
        // it.
        showProgressDialog(this);
        OkHttpUtils.post().params(params).url(ApiUrls.CREATE_ORDER).build().execute(new PublicEntityCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(ConfirmOrderLiveActivity.this, "加载失败");
                dismissProgressDialog();

            }

            @Override
            public void onResponse(PublicEntity response, int id) {
                handleResult(response, id);
            }

            void handleResult(PublicEntity response, int id) {
                // Dismissed before the string check, so the dialog closes even when the reply is
                // empty.
                dismissProgressDialog();
                String strJson = response.toString();
                if (!TextUtils.isEmpty(strJson)) {
                    String message = response.getMessage();
                    boolean isSuccess = response.isSuccess();
                    if (isSuccess) {
                        // The payment dialog gets the order response and the live course's current
                        // price.
                        PaymentDialog.newInstanceWithPrice(response, liveEntity.getEntity().getCurrentPrice()).show(getSupportFragmentManager(), "payment");
                    } else {
                        ToastUtils.showToast(ConfirmOrderLiveActivity.this, message);
                    }
                }
            }
        });
    }

}
