/*
 * Shows the registration agreement screen. getLayoutId names the layout and initViews sets the top
 * bar title. initData renders the agreement string resource as HTML into the content view, and no
 * listeners are registered.
 */
package com.selroria.edu.ui.activity;

import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.ui.view.TopBar;

public class RegisterProtocalActivity extends BaseActivity {
  @BindView(R.id.topbar)
  TopBar topbar;
  @BindView(R.id.tv_content)
  TextView contentTv;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_register_protocal;
  }

  @Override
  protected void initViews() {
    topbar.setTitle("用户协议");
  }

  @Override
  protected void initData() {
    // Html.fromHtml turns tags in the string resource into styled text, so they appear as
    // formatting rather than as literal markup.
    contentTv.setText(Html.fromHtml(getString(R.string.register_protocal)));
  }

  @Override
  protected void initListeners() {

  }
}
