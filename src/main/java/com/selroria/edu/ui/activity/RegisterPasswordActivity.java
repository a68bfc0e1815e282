/*
 * Lets a newly registered user choose a password and then returns to the login screen. start packs
 * a string into the intent, and initData reads it into userName. The confirm button checks the
 * typed password locally, then encrypts it and sends it with userName in a JSON PUT. The screen
 * reuses a reset-password layout and response types, and only the title is set here.
 */
package com.selroria.edu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.BindView;

import com.google.gson.Gson;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.MlRestRegisterEntity;
import com.selroria.edu.entity.ResetPasswordEntity;
import com.selroria.edu.entity.SendSmsEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.PasswordEncryptor;
import com.selroria.edu.tools.ValidateUtils;
import com.selroria.edu.ui.view.CanClearContentEditText;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

public class RegisterPasswordActivity extends BaseActivity {

    @BindView(R.id.topbar)
    TopBar topbar;
    @BindView(R.id.et_password)
    CanClearContentEditText etPassword;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    /**
     * Filled by initData from the extra written in start; it stays null if the activity was opened
     * without that extra.
     */
    private String userName;

    /**
     * Use this rather than a plain intent so the extra key matches the one initData reads.
     */
    public static void start(Activity activity, String userName) {
        Intent intent = new Intent(activity, RegisterPasswordActivity.class);
        intent.putExtra("RegisterPasswordActivity.userName", userName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resetpassword_three;
    }

    @Override
    protected void initViews() {
        topbar.setTitle("注册");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            userName = intent.getStringExtra("RegisterPasswordActivity.userName");
        }
    }

    @Override
    protected void initListeners() {

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPassword()) {
                    submitPassword(etPassword.getText().toString());
                }
            }
        });
    }

    private boolean checkPassword() {
        boolean result = false;

        // Rules run in order, and only the first failure shows a toast. For example, "abc 1234"
        // passes the letter-and-digit test but fails on the space, while "abc123" fails only on
        // length at 6 characters; lengths 8 and 16 are both accepted.
        if (etPassword != null && etPassword.getText() != null && !etPassword.getText().toString().isEmpty()) {
            String password = etPassword.getText().toString();
            if (!ValidateUtils.containsLetterAndDigit(password)) {
                showToast("必须包含数字、字母，可以有特殊字符");
            } else if (password.contains(" ")) {
                showToast("不能包含空格");
            } else if (password.length() < 8 || password.length() > 16) {
                showToast("只能输入8-16个字符");
            } else {
                result = true;
            }
        } else {
            showToast("密码不能为空");
        }
        return result;
    }

    public void submitPassword(String newPwd) {

        String pwd = "";
        try {
            // If encryption throws, the trace is printed, pwd keeps its initial value, and the
            // request is still sent.
            pwd = PasswordEncryptor.encrypt(newPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // userName and the encrypted password fill the first and third constructor slots; the
        // second and fourth arguments are passed as empty strings.
        MlRestRegisterEntity.SetPassWordParam param = new MlRestRegisterEntity.SetPassWordParam(userName, "", pwd, "");
        Gson gson = new Gson();
        String paramJson = gson.toJson(param);
        // Gson serializes the parameter object, and the body is sent as UTF-8 JSON via PUT rather
        // than as form fields.
        OkHttpUtils.put().url(ApiUrls.SET_PASSWORD_URL).requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramJson)).build().execute(new SendSmsEntityCallback() {
            @Override
            public void onResponse(ResetPasswordEntity.SendSmsResult response, int id) {
                handleResult(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误");
            }

            public void handleResult(ResetPasswordEntity.SendSmsResult result, int id) {
                // A null result gives no toast and no navigation.
                if (result != null) {
                    if (result.code == 1) {
                        // Success goes straight to the login screen: the one already open comes
                        // forward and the registration screens above it close.
                        showToast("设置密码成功");
                        startActivity(new Intent(RegisterPasswordActivity.this, LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        showToast("设置密码失败");
                    }
                }
            }
        });
    }

}
