/*
 * Hosts React Native screens inside one native shell that draws a native title bar and an optional
 * background color around the JS component. The static open methods build a Bundle of initial
 * props (route, user id, API base URLs, plus page-specific keys) and park it in LocalModule. They
 * then start this activity with title and color extras. createReactActivityDelegate reads the
 * parked Bundle back as launch options. The custom delegate mounts a ReactRootView on the shared
 * ReactInstanceManager from ReactManagerHolder and inserts it into the shell layout's container,
 * which initViews then decorates.
 */
package com.selroria.edu.ReactNative.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.selroria.edu.R;
import com.selroria.edu.ReactNative.LocalModule;
import com.selroria.edu.application.LubanEduApplication;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.view.TopBar;

/**
 * 通用的RN页面启动壳Activity。<br>可以通过Extras传递title和backgroundColor参数进来，从而用原生去渲染一个全局统一的标题栏和背景，handsome!
 */
public class RNRootActivity extends ReactActivity {
  /**
   * JS component name used both by the delegate's loadApp and by ReactManagerHolder's preload, so
   * both start the same registered app.
   */
  public static String mainComponentName = "RNEduMain";

  /**
   * If the package lookup throws, the exception is swallowed and the version falls back to 1.0.0,
   * so verInfo is "V1.0.0" then, or "V2.3.1" for a versionName of 2.3.1.
   */
  public static void openAboutPage(Activity owner) {
    Bundle initialProperties = buildStartupBundle("About");
    PackageInfo pi = null;
    try {
      pi = owner.getPackageManager().getPackageInfo(owner.getPackageName(), PackageManager.GET_CONFIGURATIONS);
    } catch (Exception e) {
    }
    String currentVersionName = pi != null ? pi.versionName : "1.0.0";

    initialProperties.putString("cnAppName", "示例学堂");
    initialProperties.putString("verInfo", String.format("V%s", currentVersionName));
    initialProperties.putString("cnCopyright", "示例科技版权所有");
    initialProperties.putString("enCopyright", "Copyright@2018 Example Tech");
    initialProperties.putString("contactTelNumber", "021-55501234");

    // Props travel through LocalModule's static slot, not the Intent, so they must be set before
    // startActivity; the new activity reads whatever was set last when its delegate is created.
    LocalModule.setStartupOptions(initialProperties);
    Intent intent = new Intent(owner, RNRootActivity.class);
    intent.putExtra("title", "关于我们");
    owner.startActivity(intent);
  }

  /**
   * Unlike the About page, this one passes a backgroundColor extra, which initViews parses and
   * applies to the RN container.
   */
  public static void openReservePage(Activity owner) {
    Bundle initialProperties = buildStartupBundle("Reserve");
    LocalModule.setStartupOptions(initialProperties);
    Intent intent = new Intent(owner, RNRootActivity.class);
    intent.putExtra("title", "预约记录");
    intent.putExtra("backgroundColor", "#ffffff");
    owner.startActivity(intent);
  }

  /**
   * userId is read from preferences with 0 as the default passed to SpUtil.get and stored as a
   * string, so an absent id becomes "0". Each call returns a new Bundle that callers extend with
   * their own keys.
   */
  protected static Bundle buildStartupBundle(String initialRoute) {
    Context app = LubanEduApplication.getInstance();
    String memberIdValue = String.valueOf(SpUtil.get(app, "userId", 0));
    Bundle initialProperties = new Bundle();
    initialProperties.putString("initialRoute", initialRoute);
    initialProperties.putString("userId", memberIdValue);
    initialProperties.putString("BaseAPIUrl", ApiUrls.BASE_API_URL);
    initialProperties.putString("BasePicDownloadUrl", ApiUrls.BASE_PIC_DOWNLOAD_URL);

    return initialProperties;
  }

  @Override
  protected String getMainComponentName() {
    return mainComponentName;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registering lets dialNumber and the single-login dialog reach the top activity through the
    // tracker; finish removes the entry again.
    LubanEduApplication.getInstance().getActivityTracker().addActivity(this);
    initViews();
  }

  protected void initViews() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = this.getWindow();
      window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    // topbar and rn_container belong to activity_root_rn, which loadApp sets as the content view
    // during super.onCreate; looking them up before that would return null.
    topBar = (TopBar) findViewById(R.id.topbar);
    String title = this.getIntent().getStringExtra("title");
    topBar.setTitle(title);

    // Only a non-empty extra changes the container; Color.parseColor accepts "#ffffff" but throws
    // IllegalArgumentException for a form such as "#fff".
    String backgroundColorStr = this.getIntent().getStringExtra("backgroundColor");
    if (backgroundColorStr != null && !backgroundColorStr.isEmpty()) {
      ViewGroup container = (ViewGroup) findViewById(R.id.rn_container);
      int backgroundColor = Color.parseColor(backgroundColorStr);
      container.setBackgroundColor(backgroundColor);
    }
  }

  @Override
  public void finish() {
    super.finish();
    LubanEduApplication.getInstance().getActivityTracker().removeActivity(this);
  }

  @Override
  public void onBackPressed() {
    // Handing the press to the React delegate may not end the activity, for example when JS
    // consumes it, so finish is called explicitly to close the page and leave the tracker.
    super.onBackPressed();
    if (!isFinishing()) {
      finish();
    }
  }


  /**
   * Kept so the number is still available when the asynchronous permission result arrives in
   * onRequestPermissionsResult.
   */
  protected String phoneNumber;

  @TargetApi(Build.VERSION_CODES.M)
  public void callPhone(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    // Below Android M the permission is granted at install time, so the number is dialed directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
        // The request code here must match the case in onRequestPermissionsResult, which dials the
        // stored number once the permission is granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0x3101);
      } else {
        dialNumber(this.phoneNumber);
      }
    } else {
      dialNumber(this.phoneNumber);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      case 0x3101:
        // An empty grantResults array, as for a cancelled request, counts as a denial and only
        // shows the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          dialNumber(this.phoneNumber);
        } else {
          Toast.makeText(this, "没有拨号权限", Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  private void dialNumber(String phoneNumber) {
    // ACTION_DIAL opens the dialer with the number filled in and does not place the call. It is
    // started from the tracker's top activity with NEW_TASK.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    LubanEduApplication.getInstance().getActivityTracker().getTopActivity().startActivity(intent);
  }

  private TopBar topBar;

  /**
   * ReactActivity creates its delegate in its constructor, before onCreate, so LocalModule must
   * already hold the props; a null Bundle is passed on unchanged.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    Bundle initialProperties = LocalModule.getStartupOptions();
    RNActivityDelegate delegate = new RNActivityDelegate(this, getMainComponentName());
    delegate.setLaunchOptions(initialProperties);
    return delegate;
  }

  public class RNActivityDelegate extends ReactActivityDelegate {
    private ReactRootView rootView;

    private Bundle launchOptions;

    public RNActivityDelegate(Activity activity, @Nullable String mainComponentName) {
      super(activity, mainComponentName);
    }

    @Override
    protected Bundle getLaunchOptions() {
      return launchOptions;
    }

    protected void setLaunchOptions(Bundle launchOptions) {
      this.launchOptions = launchOptions;
    }

    /**
     * Ignores appKey and mounts under the activity's component name using the shared manager from
     * ReactManagerHolder. The root view is placed inside rn_container rather than becoming the
     * content view, which leaves room for the native top bar.
     */
    @Override
    protected void loadApp(String appKey) {
      Activity owner = RNRootActivity.this;

      rootView = new ReactRootView(owner);
      rootView.startReactApplication(ReactManagerHolder.getInstanceManager(), RNRootActivity.this.getMainComponentName(), launchOptions);
      owner.setContentView(R.layout.activity_root_rn);
      ViewGroup container = (ViewGroup) owner.findViewById(R.id.rn_container);
      ViewGroup.LayoutParams containerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      rootView.setLayoutParams(containerLayoutParams);
      container.addView(rootView);
    }

    @Override
    protected void onDestroy
            () {
      // Unmounting before super.onDestroy detaches this page's view from the shared manager;
      // nulling the field makes a repeated call do nothing.
      if (rootView != null) {
        rootView.unmountReactApplication();
        rootView = null;
      }

      super.onDestroy();
    }
  }


  /**
   * Holds one ReactInstanceManager for the process. preloadReactApp starts the app once on a
   * throwaway root view to warm the instance, then unmounts so each page mounts its own view.
   * Later calls do nothing while the manager is set.
   */
  public static class ReactManagerHolder {
    private static ReactInstanceManager instanceManager = null;

    public static void preloadReactApp(Context context) {
      if (instanceManager == null) {
        instanceManager = createInstanceManager();
        ReactRootView rootView = new ReactRootView(context);
        rootView.startReactApplication(instanceManager, mainComponentName, null);
        // 及时结束虚拟mount，当需要时自己再mount
        rootView.unmountReactApplication();
      }
    }

    public static ReactInstanceManager getInstanceManager() {
      return instanceManager;
    }

    /**
     * Taken from the application's ReactNativeHost, so it is the same manager that host would hand
     * out.
     */
    private static ReactInstanceManager createInstanceManager() {
      ReactNativeHost nativeHost = LubanEduApplication.getInstance().getReactNativeHost();
      return nativeHost.getReactInstanceManager();
    }
  }
}
