/*
 * Step two of password recovery checks an SMS code. initData reads the phone number, shows it and
 * looks up the user by phone. A successful lookup stores the first userId and sends an SMS, and
 * each send starts a 60-second countdown on the resend label through CountdownHandler. Next sends
 * the six-character code for checking. On success, step three starts with the returned data as its
 * token, and this screen finishes.
 */
package com.selroria.edu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.ResetPasswordEntity;
import com.selroria.edu.entity.SendSmsEntityCallback;
import com.selroria.edu.entity.UserInfoEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.ui.view.TopBar;
import com.selroria.edu.ui.view.VerificationCodeView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;

/**
 * 验证码验证
 */
public class ResetPasswordTwoActivity extends BaseActivity {

  @BindView(R.id.topbar)
  TopBar topbar;
  @BindView(R.id.tv_phone)
  TextView tvPhone;
  @BindView(R.id.tv_againget)
  TextView tvAgainget;
  @BindView(R.id.icv)
  VerificationCodeView icv;
  @BindView(R.id.tv_next)
  TextView tvNext;

  private String phone;
  /**
   * Zero means no lookup has succeeded yet. The resend tap uses this to choose between repeating
   * the lookup and sending the SMS directly.
   */
  private int userId;
  /**
   * Created on the first send and reused afterwards, so its countdown value carries across sends.
   */
  private CountdownHandler countdownHandler;

  public static void start(Activity context, String phone) {
    Intent intent = new Intent(context, ResetPasswordTwoActivity.class);
    // The phone number is stored under the key "userId", which is the key initData reads. The two
    // must match.
    intent.putExtra("userId", phone);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_resetpassword_two;
  }

  @Override
  protected void initViews() {
    topbar.setTitle("忘记密码");
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      phone = intent.getStringExtra("userId");

    }
    tvPhone.setText(phone);
    loadUserInfo(phone);
  }

  @Override
  protected void initListeners() {

    tvAgainget.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Acts only when the label shows the resend text, which CountdownHandler restores once the
        // countdown ends. While it reads something like "42s", taps do nothing.
        if (tvAgainget.getText().toString().equals("重新获取验证码")) {
          if (userId == 0) {
            loadUserInfo(phone);
          } else {
            sendSmsCode(userId);
          }
        }
      }
    });

    tvNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String value = icv.getInputContent();
        // Only input of exactly six characters is sent for checking. Shorter or null input shows a
        // prompt instead.
        if (value != null && value.length() == 6) {
          verifyCode(value);
        } else {
          showToast("请输入验证码");
        }
      }
    });
  }

  public void loadUserInfo(String phone) {
    String url = ApiUrls.userInfoUrl + phone;
    // Picks "&" when the URL already has a query and "?" otherwise. For example, ".../info?p=1"
    // gets "&_=" followed by the current milliseconds. The changing value keeps each request URL
    // distinct.
    String suffix = url.indexOf("?") != -1 ? "&" : "?";
    url += String.format("%s_=%d", suffix, System.currentTimeMillis());

    OkHttpUtils.get().url(url).build().execute(new UserInfoEntityCallback() {
      @Override
      public void onResponse(ResetPasswordEntity.UserInfoResult response, int id) {
        handleUserInfoResult(response, id);
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        showToast("网络错误");
      }


      public void handleUserInfoResult(ResetPasswordEntity.UserInfoResult result, int id) {
        if (result != null) {
          if (result.code == 1) {
            // Only the first entry of data is used. An empty list or a null first entry leaves
            // userId at zero and sends no SMS.
            if (result.data != null && !result.data.isEmpty() && result.data.get(0) != null) {
              userId = result.data.get(0).userId;
              sendSmsCode(userId);
            }
          } else {
            if (result.msg != null && !result.msg.isEmpty()) {
              showToast(result.msg);
            }
          }

        }
      }
    });
  }

  public void sendSmsCode(int userId) {
    OkHttpUtils.postString().url(ApiUrls.sendSmsUrl).content(userId + "")
        .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new SendSmsEntityCallback() {
      @Override
      public void onResponse(ResetPasswordEntity.SendSmsResult response, int id) {
        handleSmsResult(response, id);
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        showToast("短信发送失败");
      }


      public void handleSmsResult(ResetPasswordEntity.SendSmsResult result, int id) {
        if (result != null) {
          if (result.code == 1) {
            showToast("短信发送成功");
          } else {
            showToast("短信发送失败");
          }
        }
      }
    });

    // The countdown starts as soon as the request is queued, whether or not the SMS succeeds.
    if (countdownHandler == null) {
      countdownHandler = new CountdownHandler(this);
    }
    Message msg = Message.obtain();
    msg.what = 101;
    // Message 101 arrives one second later and drives the first tick.
    countdownHandler.sendMessageDelayed(msg, 1000);
  }

  // 101：倒计时每秒一次，102：倒计时结束
  private static class CountdownHandler extends Handler {
    /**
     * Counts down from 60 and resets to 60 only when message 102 is handled.
     */
    private int countdown = 60;

    /**
     * The activity is held weakly so pending delayed messages do not keep a closed screen alive.
     * Once it is collected, get returns null and messages are ignored.
     */
    private WeakReference<Context> contextRef;

    CountdownHandler(Context context) {
      this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
      // The cast works because sendSmsCode, the only place that builds this handler, passes the
      // activity itself.
      ResetPasswordTwoActivity activity = (ResetPasswordTwoActivity) contextRef.get();
      if (activity != null) {

        if (msg.what == 101) {
          // Removing any queued 101 keeps a single tick chain, even if sendSmsCode ran twice and
          // queued two messages.
          activity.countdownHandler.removeMessages(101);
          countdown--;
          activity.tvAgainget.setText(countdown + "s");

          Message next = Message.obtain();
          // Tracing from 60: ticks show "59s" through "1s" and then "0s". On that last tick
          // countdown is 0, so message 102 comes a second later and restores the resend label.
          next.what = countdown > 0 ? 101 : 102;
          activity.countdownHandler.sendMessageDelayed(next, 1000);
        } else if (msg.what == 102) {
          activity.tvAgainget.setText("重新获取验证码");
          activity.tvAgainget.setEnabled(true);
          countdown = 60;
        }
      }
    }
  }


  public void verifyCode(String value) {
    String url = ApiUrls.checkSmsCodeUrl + value;
    String suffix = url.indexOf("?") != -1 ? "&" : "?";
    // Same cache-avoiding suffix as in loadUserInfo. The code itself is appended straight after
    // checkSmsCodeUrl.
    url += String.format("%s_=%d", suffix, System.currentTimeMillis());

    OkHttpUtils.get().url(url).build().execute(new SendSmsEntityCallback() {
      @Override
      public void onResponse(ResetPasswordEntity.SendSmsResult response, int id) {
        handleVerifyResult(response, id);
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        showToast("网络错误");
      }

      @Override
      public void onAfter(int id) {
      }

      public void handleVerifyResult(ResetPasswordEntity.SendSmsResult result, int id) {
        if (result != null) {
          if (result.code == 1) {
            showToast("验证通过");
            // result.data becomes the token for step three. Finishing removes this screen, so Back
            // does not return to it.
            ResetPasswordThreeActivity.start(ResetPasswordTwoActivity.this, result.data);
            ResetPasswordTwoActivity.this.finish();
          } else {
            showToast("验证失败");
          }
        }
      }
    });
  }
}
