/*
 * Step one of password recovery asks for a phone number. A tap on confirm validates the number,
 * then posts a request to the verify-image endpoint. Any non-error response opens a validation
 * dialog built on a bundled HTML page. When that dialog calls onValidated, step two starts with
 * the number as typed.
 */
package com.selroria.edu.ui.activity;

import android.view.View;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ValidateUtils;
import com.selroria.edu.ui.view.CanClearContentEditText;
import com.selroria.edu.ui.view.RegisterValidateDialog;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class ResetPasswordOneActivity extends BaseActivity {

  @BindView(R.id.topbar)
  TopBar topbar;
  @BindView(R.id.et_phone)
  CanClearContentEditText etPhone;
  @BindView(R.id.tv_sure)
  TextView tvSure;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_resetpassword_one;
  }

  @Override
  protected void initViews() {
    topbar.setTitle("忘记密码");
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initListeners() {
    tvSure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A network request is sent only for a non-empty number that passes
        // ValidateUtils.isPhoneNumber. Every other case shows a toast and stops.
        if (validatePhone()) {
          requestVerifyCode();
        }
      }
    });
  }

  /**
   * Returns true only on the inner success branch. The empty case and the bad-format case each
   * show their own message and fall through to false.
   */
  private boolean validatePhone() {
    if (etPhone != null && etPhone.getText() != null && etPhone.getText().toString() != null
        && !etPhone.getText().toString().isEmpty()) {

      boolean valid = ValidateUtils.isPhoneNumber(etPhone.getText().toString());
      if (!valid) {
        showToast("手机号格式错误");
      } else {
        return true;
      }
    } else {
      showToast("手机号不能为空");
    }
    return false;
  }


  public void requestVerifyCode() {
    Map<String, String> params = new HashMap<>();
    params.put("spec", "300*200");

    // parseNetworkResponse discards the body and returns null, so onResponse always gets null and
    // shows the dialog for any response that is not an error. onError is empty, so a failed
    // request leaves the screen unchanged.
    OkHttpUtils.post().params(params).url(ApiUrls.verifyImageUrl).build().execute(new Callback() {
      @Override
      public Object parseNetworkResponse(Response response, int id) throws Exception {
        return null;
      }

      @Override
      public void onError(Call call, Exception e, int id) {

      }

      @Override
      public void onResponse(Object response, int id) {
        showVerifyDialog();
      }
    });
  }

  private void showVerifyDialog() {
    // The phone number is read from the text box when onValidated fires, not when the dialog
    // opens. Any edit in between is what gets passed to step two.
    RegisterValidateDialog.showDialog(this, "file:///android_asset/regist/html/verifyForget.html", new RegisterValidateDialog.ValidateListener() {
      @Override
      public void onValidated() {
        // 启动第二个界面
        ResetPasswordTwoActivity.start(ResetPasswordOneActivity.this,
            etPhone.getText().toString());
      }
    });
  }
}
