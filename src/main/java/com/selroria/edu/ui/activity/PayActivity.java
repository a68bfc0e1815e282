/*
 * Reads the order summary from the intent once in initViews and fills four text views from its
 * EntityPublic: the order number, the amount, the balance and the bank amount, with each price
 * prefixed by the yuan sign. The same PublicEntity is kept in a field so the pay button can hand
 * it to PaymentDialog, together with a price. Without the extra, the text views keep their layout
 * defaults and the pay button does nothing.
 */
package com.selroria.edu.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.ui.view.PaymentDialog;

/**
 * 支付: the summary of an order passed as PublicEntity under "publicEntity" (order number, price,
 * balance, amount due); paying goes through PaymentDialog.
 */
public class PayActivity extends BaseActivity {
    @BindView(R.id.back_layout)
    LinearLayout backLayout;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.pay_success)
    ImageView paySuccess;
    @BindView(R.id.order_number)
    TextView orderNumber;
    @BindView(R.id.course_price)
    TextView coursePrice;
    @BindView(R.id.accout_money)
    TextView accoutMoney;
    @BindView(R.id.need_pay)
    TextView needPay;
    @BindView(R.id.pay_orderForm)
    LinearLayout payOrderForm;
    @BindView(R.id.promptly_pay)
    TextView promptlyPay;

    /**
     * Null when the launching intent carried no "publicEntity"; every use in this class checks for
     * that first.
     */
    private PublicEntity publicEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initViews() {
        titleText.setText("支付");
        publicEntity = (PublicEntity) getIntent().getSerializableExtra("publicEntity");
        if (publicEntity != null) {
            EntityPublic order = publicEntity.getEntity();
            orderNumber.setText(order.getOrderNo());
            coursePrice.setText("￥" + order.getAmount());
            accoutMoney.setText("￥" + order.getBalance());
            needPay.setText("￥" + order.getBankAmount());
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @OnClick({R.id.back_layout, R.id.promptly_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.promptly_pay:
                if (publicEntity != null) {
                    // The price given to the dialog is getAmount(), the figure shown as the course
                    // price, cast from its getter's type to float.
                    PaymentDialog.newInstanceWithPrice(publicEntity, (float) publicEntity.getEntity().getAmount())
                            .show(getSupportFragmentManager(), "payment");
                }
                break;
        }
    }
}
