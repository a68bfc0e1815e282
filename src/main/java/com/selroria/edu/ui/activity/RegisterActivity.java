/*
 * Registers a phone number in three network steps, then hands off to the password screen. A tap on
 * the code label requests a captcha, and any success leads to an availability check. If the number
 * is free, the check yields a token and opens a validation dialog. Passing the dialog sends an SMS
 * code and starts a one-second countdown on the label. The register button then submits the phone,
 * token and typed code, and on success opens RegisterPasswordActivity; the token field is the
 * state shared across these steps.
 */
package com.selroria.edu.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.MlRestRegisterEntity;
import com.selroria.edu.entity.MlRestResultEntity;
import com.selroria.edu.entity.MlRestResultEntityCallback;
import com.selroria.edu.entity.RegisterEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.tools.ValidateUtils;
import com.selroria.edu.ui.view.CanClearContentEditText;
import com.selroria.edu.ui.view.RegisterValidateDialog;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.llyt_root)
    LinearLayout rootLlyt;
    @BindView(R.id.topbar)
    TopBar topBar;
    @BindView(R.id.et_phone)
    CanClearContentEditText etPhone;
    @BindView(R.id.llyt_validatecode)
    LinearLayout validateCodeLlyt;
    @BindView(R.id.et_code)
    CanClearContentEditText validateCodeEt;
    @BindView(R.id.tv_validatecode)
    TextView validateCodeTv;
    @BindView(R.id.tv_register)
    TextView registerTv;
    @BindView(R.id.tv_protocal)
    TextView protocalTv;

    /**
     * Created lazily on the first successful code send and reused afterwards.
     */
    private CountdownHandler handler;

    /**
     * Set from the availability check's data; registerAccount and the hand-off to the password
     * screen both read it.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("注册");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enables the code label, while 10 or 12 disable it; the
                // number's format is only checked when the label is tapped.
                validateCodeTv.setEnabled(s.toString().length() == 11);
            }
        });

        validateCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhoneValid()) {
                    // The label text doubles as state: only the two idle captions let a tap
                    // through, so while it shows a countdown such as "42s" taps do nothing.
                    if (validateCodeTv.getText().toString().equals("获取验证码") || validateCodeTv.getText().toString().equals("重新获取")) {
                        requestValidateCode();
                    }
                }
            }
        });

        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhoneValid()) {
                    // The phone is validated first, so an empty phone reports only the phone error
                    // and never reaches the code check.
                    if (checkFieldNotEmpty("验证码", validateCodeEt)) {
                        registerAccount(etPhone.getText().toString(), token, validateCodeEt.getText().toString());
                    }
                }
            }
        });

        protocalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(RegisterProtocalActivity.class);
            }
        });
    }

    /**
     * Returns true only when the phone box holds non-empty text that ValidateUtils accepts;
     * otherwise exactly one toast says which test failed.
     */
    private boolean checkPhoneValid() {
        boolean result = false;
        if (etPhone != null && etPhone.getText() != null && !etPhone.getText().toString().isEmpty()) {
            if (!ValidateUtils.isPhoneNumber(etPhone.getText().toString())) {
                showToast("手机号格式错误");
            } else {
                result = true;
            }
        } else {
            showToast("手机号不能为空");
        }
        return result;
    }

    // 检查字段是否为空
    private boolean checkFieldNotEmpty(String name, EditText editText) {
        // A null box, null text and empty text all give the same name-plus-suffix toast and return
        // false.
        boolean result = true;
        if (editText == null || editText.getText() == null || editText.getText().toString().isEmpty()) {
            result = false;
            showToast(name + "不能为空");
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void requestValidateCode() {

        // 请求完成后检查手机号是否可注册
        Map<String, String> map = new HashMap<>();
        map.put("spec", "300*200");
        OkHttpUtils.post().params(map).url(ApiUrls.CAPTCHA_URL).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // Returning null means onResponse always receives null, so the body is ignored and
                // only success versus error decides whether the availability check runs.
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                // The phone is read again here, at response time, so edits made while the request
                // was in flight change which number is checked.
                checkPhoneAvailable(etPhone.getText().toString());
            }
        });


    }

    // 填充token，去加载验证页面
    public void checkPhoneAvailable(String mobilePhone) {
        String url = ApiUrls.CHECK_PHONE_URL + mobilePhone;
        // Picks the joiner for the timestamp parameter: a URL with no "?" gets "?_=<millis>", and
        // one that already has a query gets "&_=<millis>". The changing value makes each GET URL
        // distinct, so a cached answer is not reused.
        String separator = url.indexOf("?") != -1 ? "&" : "?";
        String query = String.format("%s_=%d", separator, System.currentTimeMillis());
        final String newUrl = url + query;
        OkHttpUtils.get().url(newUrl).build().execute(new MlRestResultEntityCallback() {
            @Override
            public void onResponse(MlRestResultEntity response, int id) {
                handleResult(response, id);
            }

            @Override
            public void onAfter(int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误");
            }

            public void handleResult(MlRestResultEntity result, int id) {
                if (result != null) {
                    // Code 1 means the number is free; any other code shows the registered-number
                    // toast, and a null result shows nothing.
                    if (result.code == 1) {
                        token = result.data;
                        RegisterValidateDialog.showDialog(RegisterActivity.this, "file:///android_asset/regist/html/regist.html", new RegisterValidateDialog.ValidateListener() {
                            @Override
                            public void onValidated() {
                                // The number is validated again here, and the code goes to the
                                // box's current text, not necessarily the number checked for
                                // availability.
                                if (checkPhoneValid()) {
                                    sendValidateCode(etPhone.getText().toString());
                                }
                            }
                        });
                    } else {
                        showToast("手机号已被注册");
                    }
                }
            }
        });
    }

    // 发送验证码
    private void sendValidateCode(String phone) {
        OkHttpUtils.get().url(ApiUrls.SEND_CODE_URL + phone).build().execute(new MlRestResultEntityCallback() {
            @Override
            public void onResponse(MlRestResultEntity response, int id) {
                handleResult(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showMessageDialog("发送失败");
            }

            public void handleResult(MlRestResultEntity result, int id) {
                dismissProgressDialog();
                if (result != null) {
                    if (result.code == 1) {
                        // The label shows 60s at once; the first tick, one second later, lowers it
                        // to 59s.
                        validateCodeTv.setText("60s");
                        if (handler == null) {
                            handler = new CountdownHandler(RegisterActivity.this);
                        }
                        Message message = Message.obtain();
                        message.what = 101;
                        handler.sendMessageDelayed(message, 1000L);
                    } else {
                        showMessageDialog("发送失败");
                    }
                }
            }
        });
    }

    // 注册
    private void registerAccount(String mobilePhone, String token, String code) {
        // Phone, the stored token and the typed code are appended as three slash-separated path
        // segments after REGISTER_URL.
        OkHttpUtils.get().url(ApiUrls.REGISTER_URL + mobilePhone + "/" + token + "/" + code).build().execute(new RegisterEntityCallback() {
            @Override
            public void onResponse(MlRestRegisterEntity.RegisterResult response, int id) {
                handleResult(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误");
            }

            public void handleResult(MlRestRegisterEntity.RegisterResult result, int id) {
                dismissProgressDialog();
                if (result != null) {
                    if (result.code == 1) {
                        // Passes the token field, not the phone number, as the value the password
                        // screen stores in userName.
                        RegisterPasswordActivity.start(RegisterActivity.this, RegisterActivity.this.token);
                    } else {
                        // On failure the server's own message is shown rather than a fixed text.
                        ToastUtils.showToast(result.msg);
                    }
                }
            }
        });
    }

    // 倒计时
    private static class CountdownHandler extends Handler {

        /**
         * Seconds remaining; set back to 60 when the 102 message arrives, ready for the next send.
         */
        private int countdown = 60;
        /**
         * A weak reference keeps pending delayed messages from holding a finished activity alive;
         * once the activity is collected, the next message does nothing and the chain stops.
         */
        private WeakReference<Context> activityRef;

        CountdownHandler(Context activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = (RegisterActivity) activityRef.get();
            if (activity != null) {
                if (msg.what == 101) {
                    // Removing any other pending 101 keeps a single tick chain, so overlapping
                    // chains cannot lower the count twice per second.
                    activity.handler.removeMessages(101);
                    countdown -= 1;
                    activity.validateCodeTv.setText(countdown + "s");
                    Message message = Message.obtain();
                    // Trace: 60 becomes 59 and shows "59s", and so on; at 1 it becomes 0, shows
                    // "0s" and posts 102, which restores the idle caption a second later.
                    message.what = countdown > 0 ? 101 : 102;
                    activity.handler.sendMessageDelayed(message, 1000);
                } else if (msg.what == 102) {
                    activity.validateCodeTv.setText("重新获取");
                    countdown = 60;
                }
            }
        }
    }

}
