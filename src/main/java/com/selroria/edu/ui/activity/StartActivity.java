/*
 * Shows a full-screen splash that fades in over two seconds and then moves to MainActivity. On the
 * first launch, read from the stored isFirst flag in initViews, the move waits for the phone-state
 * and storage permissions. Granting them clears the flag, posts device details to the install
 * endpoint and moves on, while denying them exits the app through the activity tracker. Later
 * launches skip the permission step.
 */
package com.selroria.edu.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import okhttp3.Call;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.application.LubanEduApplication;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DeviceInfo;
import com.selroria.edu.tools.SpUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartActivity extends BaseActivity {
  @BindView(R.id.root) RelativeLayout rootLayout;

  private boolean isFirstLaunch;
  private DeviceInfo deviceInfo;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // 去除状态栏
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // The window flags are set before super.onCreate so they are already in place when the base
    // class runs its part of onCreate.
    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    getWindow().setAttributes(params);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    super.onCreate(savedInstanceState);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_start;
  }

  @Override protected void initViews() {
    // Defaults to true when nothing is stored, so a fresh install counts as the first launch.
    isFirstLaunch = (Boolean) SpUtil.get(this, "isFirst", true);
    deviceInfo = new DeviceInfo(this);
  }

  @Override protected void initData() {
    // Alpha runs from fully transparent to opaque, and the permission check or the navigation
    // waits for the end of this 2000 ms run.
    AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
    fadeIn.setDuration(2000);
    rootLayout.startAnimation(fadeIn);

    fadeIn.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {
        if (isFirstLaunch) {
          // 首次启动时先申请权限再跳转
          AndPermission.with(StartActivity.this)
              .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              .onGranted(new Action() {
                @Override public void onAction(List<String> permissions) {
                  // is first launch app, set first flag false
                  SpUtil.put(StartActivity.this, "isFirst", false);
                  // upload device info
                  uploadDeviceInfo();

                  navigateToAndFinish(MainActivity.class);
                }
              })
              .onDenied(new Action() {
                @Override public void onAction(List<String> permissions) {
                  LubanEduApplication.getInstance().getActivityTracker().exitApp();
                }
              }).start();
        } else {
          navigateToAndFinish(MainActivity.class);
        }
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
  }

  @Override protected void initListeners() {

  }

  private void uploadDeviceInfo() {
    // Install fields use the websiteInstall. prefix, and the login type is always the literal
    // android.
    Map<String, String> params = new HashMap<>();
    params.put("websiteInstall.ip", deviceInfo.getLocalIpAddress());
    params.put("websiteInstall.brand", deviceInfo.getBrand());
    params.put("websiteInstall.modelNumber", deviceInfo.getModel());
    params.put("websiteInstall.size", deviceInfo.getScreenResolution());
    params.put("websiteLogin.type", "android");

    OkHttpUtils.post().params(params).url(ApiUrls.DEVICE_INSTALL).build().execute(new PublicEntityCallback() {
      // Both callbacks are empty, so the upload's outcome is ignored. The asynchronous request
      // does not hold up the move to MainActivity.
      @Override public void onError(Call call, Exception e, int id) {
      }

      @Override public void onResponse(PublicEntity response, int id) {
      }
    });
  }
}
