/*
 * Sign-in screen: one ButterKnife click handler routes the back arrow, the login button and the
 * forgot-password and register links, and the login button runs login(). login() trims both fields
 * and stops with a toast at the first empty one. It then posts the user name and the encrypted
 * password to ApiUrls.LOGIN_URL while a progress dialog shows. Both callbacks dismiss the dialog
 * before anything else. The other BaseActivity hooks are left empty, so the screen is built only
 * from the layout returned by getLayoutId.
 */
package com.selroria.edu.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.PasswordEncryptor;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.view.CanClearContentEditText;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录. A successful login stores userId and memTime (what the heartbeat and the login-gated
 * screens read) and returns RESULT_OK to the screen that asked.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.userName_edit)
    CanClearContentEditText userNameEdit;
    @BindView(R.id.passWord_edit)
    CanClearContentEditText passWordEdit;
    @BindView(R.id.banner_login)
    ImageView banner;
    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.loginText)
    TextView loginText;
    @BindView(R.id.forget_pass)
    TextView forgetPass;
    @BindView(R.id.goto_register)
    TextView gotoRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Bound by ButterKnife to these four views only, so each case in the switch matches one listed
     * id.
     */
    @OnClick({R.id.iv_back, R.id.loginText, R.id.forget_pass, R.id.goto_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.loginText:
                login();
                break;
            case R.id.forget_pass:
                navigateTo(ResetPasswordOneActivity.class);
                break;
            case R.id.goto_register:
                navigateTo(RegisterActivity.class);
                break;
        }
    }

    private void login() {
        // Trimming means input made only of spaces counts as empty; for example "  " becomes ""
        // and fails the check below.
        String userName = userNameEdit.getText().toString().trim();
        String password = passWordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        try {
            // Only the encrypted form of the password is sent.
            params.put("password", PasswordEncryptor.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown only after both checks pass, so an early return never leaves a dialog open; each
        // callback below dismisses it.
        showProgressDialog(this);
        OkHttpUtils.post().params(params).url(ApiUrls.LOGIN_URL).build().execute(new PublicEntityCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                showToast("登录失败");
            }

            @Override
            public void onResponse(PublicEntity response, int id) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    // Saved before setResult and finish, so the caller can already read these
                    // values when it receives RESULT_OK.
                    SpUtil.put(LoginActivity.this, "userId", response.getEntity().getId());
                    SpUtil.put(LoginActivity.this, "memTime", response.getEntity().getMemTime());
                    showToast("登录成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the server's own message is shown, so the reason the user sees
                    // comes from the response.
                    showToast(response.getMessage());
                }
            }
        });
    }
}
