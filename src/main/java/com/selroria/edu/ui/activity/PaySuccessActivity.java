/*
 * Confirms a completed payment. Once its views are set up it posts a refresh event on the default
 * event bus, and its single button closes the screen.
 */
package com.selroria.edu.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.RefreshEvent;
import com.selroria.edu.ui.view.TopBar;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity{
    @BindView(R.id.topbar_pay_success)
    TopBar topBar;
    @BindView(R.id.promptly_pay)
    TextView promptlyPay;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_success;
    }

    @Override
    protected void initViews() {
        // Posted each time the views are built, so subscribers registered on the default bus at
        // that moment receive RefreshEvent(true).
        EventBus.getDefault().post(new RefreshEvent(true));
    }

    @Override
    protected void initData() {
    topBar.setTitle("支付成功");
    }

    @Override
    protected void initListeners() {
    }

    @OnClick({R.id.promptly_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // promptly_pay is the only handled id; a click from any other view falls through and
            // does nothing.
            case R.id.promptly_pay:
                finish();
                break;
        }
    }
}
