/*
 * Final step of password recovery sets a new password. start carries the token from the code-check
 * step in the "token" extra, and initData reads it back. Confirm runs validatePassword, encrypts
 * the password and posts it with the token as a JSON body. On result code 1 the login screen is
 * brought forward above the reset screens.
 */
package com.selroria.edu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;

import butterknife.BindView;

import com.google.gson.Gson;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.ResetPasswordEntity;
import com.selroria.edu.entity.SendSmsEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.PasswordEncryptor;
import com.selroria.edu.tools.ValidateUtils;
import com.selroria.edu.ui.view.CanClearContentEditText;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 密码初始化
 */
public class ResetPasswordThreeActivity extends BaseActivity {

  @BindView(R.id.topbar)
  TopBar topbar;
  @BindView(R.id.et_password)
  CanClearContentEditText etPassword;
  @BindView(R.id.tv_sure)
  TextView tvSure;

  /**
   * Set only in initData from the launching intent. It stays null if the intent lacks the "token"
   * extra, and it is sent as is in the reset request.
   */
  private String token;

  /**
   * The token goes in under the key "token", which is the same key initData reads. Both must
   * change together.
   */
  public static void start(Activity context, String token) {
    Intent intent = new Intent(context, ResetPasswordThreeActivity.class);
    intent.putExtra("token", token);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_resetpassword_three;
  }

  @Override
  protected void initViews() {
    topbar.setTitle("忘记密码");
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      token = intent.getStringExtra("token");
    }
  }

  @Override
  protected void initListeners() {
    tvSure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (validatePassword()) {
          resetPassword(etPassword.getText().toString());
        }
      }
    });
  }

  public void resetPassword(String password) {
    // Starts empty so that it still has a value if encrypt throws. In that case the stack trace is
    // printed and the request is built with the empty string.
    String encryptedPassword = "";
    try {
      encryptedPassword = PasswordEncryptor.encrypt(password);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The parameter is token, encrypted password and an empty third value. Gson serializes this
    // object into the JSON string posted as the body.
    ResetPasswordEntity.ResetPasswordParam param = new ResetPasswordEntity.ResetPasswordParam(token, encryptedPassword, "");
    Gson gson = new Gson();
    String paramStr = gson.toJson(param);

    OkHttpUtils.postString().url(ApiUrls.resetPasswordUrl).content(paramStr).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new SendSmsEntityCallback() {
      @Override
      public void onResponse(ResetPasswordEntity.SendSmsResult response, int id) {
        handleResetResult(response, id);
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        showToast("网络错误");
      }

      public void handleResetResult(ResetPasswordEntity.SendSmsResult result, int id) {
        // A null result shows no toast, and only code 1 counts as success.
        if (result != null) {
          if (result.code == 1) {
            // The login screen already open comes forward and the reset screens, this one
            // included, close above it.
            showToast("密码重置成功");
            startActivity(new Intent(ResetPasswordThreeActivity.this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
          } else {
            showToast("密码重置失败");
          }
        }
      }
    });
  }

  /**
   * Checks run in a fixed order and stop at the first failure: non-empty, at least one letter and
   * one digit, no space, then 8 to 16 characters. For example, "abc 12345" passes the
   * letter-and-digit check but is rejected for its space. "ab12" passes both and fails on length.
   */
  private boolean validatePassword() {

    if (etPassword != null && etPassword.getText() != null && !etPassword.getText().toString().isEmpty()) {
      String password = etPassword.getText().toString();

      boolean valid = ValidateUtils.containsLetterAndDigit(password);
      if (!valid) {
        showToast("必须包含数字、字母，可以有特殊字符");
      } else {
        if (password.contains(" ")) {
          showToast("不能包含空格");
        }else{
          if (password.length() < 8 || password.length() > 16) {
            showToast("只能输入8-16个字符");
          } else {
            return true;
          }
        }
      }
    } else {
      showToast("密码不能为空");
    }

    return false;
  }


}
