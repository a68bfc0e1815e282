/*
 * Application entry point that sets up process-wide services at startup and also acts as the React
 * Native host. onCreate runs in a fixed order: it records the singleton, loads native libraries,
 * resolves storage, opens the database, builds the shared HTTP client, then reconciles downloads
 * against the course path that storage setup sets. A foreground/background listener toggles
 * paused. Every 10 seconds a background thread posts to a main-thread handler, which sends the
 * stored cookie time for checking unless the app is paused. A failed check shows the single-login
 * dialog on the top activity.
 */
package com.selroria.edu.application;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.selroria.edu.BuildConfig;
import com.selroria.edu.ReactNative.LocalReactPackage;
import com.selroria.edu.base.ActivityStack;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.base.LifecycleHelper;
import com.selroria.edu.database.DatabaseManager;
import com.selroria.edu.database.OwnDownloadInfo;
import com.selroria.edu.database.OwnDownloadInfoDao;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.service.MyDownLoadService;
import com.selroria.edu.storage.StorageHelper;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.NetworkInterceptor;
import com.selroria.edu.tools.LogInterceptor;
import com.selroria.edu.tools.SpUtil;
import com.mob.MobSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LubanEduApplication extends MultiDexApplication implements ReactApplication {

    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static LubanEduApplication instance = null;
    private Context appContext = null;
    private ActivityStack activityTracker = null;
    /**
     * Written by the lifecycle listener and read by heartbeatHandler, both on the main thread;
     * true while the app is in the background.
     */
    private boolean paused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        this.appContext = this.getApplicationContext();
        // Native libraries must be loaded before any React Native code runs.
        SoLoader.init(this, false);


        // Must precede syncDownloads, which passes StorageHelper.getCoursePath() to the download
        // manager and would get null otherwise.
        StorageHelper.init();
        DatabaseManager.getInstance();
        initHttpClient();

        syncDownloads();

        LifecycleHelper.register(this);
        LifecycleHelper.getInstance().setLifecycleListener(new LifecycleHelper.LifecycleListener() {
            @Override
            public void onForeground() {
                paused = false;
            }

            @Override
            public void onBackground() {
                paused = true;
            }
        });

        new Thread(new HeartbeatTask()).start();

        MobSDK.init(this);
    }

    public static LubanEduApplication getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Created lazily under a class lock so all callers share one ActivityStack.
     */
    public ActivityStack getActivityTracker() {
        if (activityTracker == null) {
            synchronized (LubanEduApplication.class) {
                if (activityTracker == null) {
                    activityTracker = new ActivityStack();
                }
            }
        }
        return activityTracker;
    }

    void initHttpClient() {
        String cacheDirName = "lubanEduCache";
        // 10 * 1024 * 1024 = 10,485,760 bytes of HTTP disk cache under cacheDir/lubanEduCache.
        long maxCacheSize = 10 * 1024 * 1024;
        File cacheFile = new File(appContext.getCacheDir(), cacheDirName);
        Cache cache = new Cache(cacheFile, maxCacheSize);

        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(appContext));

        // Application interceptors run in the order added, so LogInterceptor sees each call before
        // NetworkInterceptor. Cookies persist across restarts, and connect and read each time out
        // after 20 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor(false))
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .cache(cache)
                .addInterceptor(new NetworkInterceptor(appContext))
                .cookieJar(cookieJar)
                .build();

        // Installs this client for every OkHttpUtils request made in the app.
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Sends cookieTime and userId to the server. Network errors are ignored, and a response whose
     * isSuccess is false shows the single-login dialog on the tracker's top activity.
     */
    public void sendCookieTime(String cookieTime, int userId) {
        String url = ApiUrls.CHECK_COOKIE_TIME_URL;
        OkHttpUtils.get().addParams("cookieTime", cookieTime).addParams("userId", String.valueOf(userId)).
                url(url).build().execute(new PublicEntityCallback() {
            @Override
            public void onResponse(PublicEntity response, int id) {
                handleEntity(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void handleEntity(PublicEntity entity, int tag) {
                if (!TextUtils.isEmpty(entity.toString())) {
                    if (!entity.isSuccess()) {
                        BaseActivity.showSingleLoginDialog(LubanEduApplication.this.activityTracker.getTopActivity());
                    }
                }
            }
        });
    }

    /**
     * 初始化同步下载
     */
    private void syncDownloads() {
        // Runs once the download manager has initialised at the course path, comparing its records
        // with the local OwnDownloadInfo table.
        DownloadManager.init(StorageHelper.getCoursePath(), new DownloadManager.OnDownloaderInitCompleteListener() {
            @Override
            public void onComplete() {
                List<DownloadInfo> downloadInfos = DownloadManager.listDownloadInfo();
                OwnDownloadInfoDao ownDownloadInfoDao = DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao();
                List<OwnDownloadInfo> ownDownloadInfos = ownDownloadInfoDao.loadAll();
                // Only the counts are compared. Equal counts resume every entry whose status is
                // not 4 and hand its id to MyDownLoadService under downId.
                if (downloadInfos.size() == ownDownloadInfos.size()) {

                    for (int i = 0; i < downloadInfos.size(); i++) {
                        if (downloadInfos.get(i).getStatus() != 4) {
                            DownloadManager.start(downloadInfos.get(i).getId());
                            Intent intent = new Intent(instance, MyDownLoadService.class);
                            intent.putExtra("downId", downloadInfos.get(i).getId());
                            startService(intent);
                        }
                    }

                } else {
                    // Differing counts, for example 3 manager entries against 2 rows, delete every
                    // manager entry and every table row.
                    for (int i = 0; i < downloadInfos.size(); i++) {
                        DownloadManager.delete(downloadInfos.get(i).getId());
                    }
                    ownDownloadInfoDao.deleteAll();
                }
            }

            @Override
            public void onError(Exception e) {

            }

        });
    }

    // region# ReactNative
    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /**
     * Developer support is on only in debug builds; the bundle entry is "index", and the core
     * package plus the local package are registered.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new LocalReactPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };


    /**
     * Built on the main thread during construction, so messages from HeartbeatTask are handled
     * there. A check is sent only if userId differs from the -1 default, memTime is non-empty and
     * the app is not paused.
     */
    Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int userId = (int) SpUtil.get(appContext, "userId", -1);
                    String memTime = (String) SpUtil.get(appContext, "memTime", "");
                    if (userId != -1 && !TextUtils.isEmpty(memTime)) {
                        if (!paused) {
                            sendCookieTime(memTime, userId);
                        }
                    }
                    break;
            }

        }

    };

    /**
     * Loops for the life of the process, posting what = 1 every 10 seconds; any exception, such as
     * an interrupt, is printed and the loop continues.
     */
    class HeartbeatTask implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(10000L);
                    Message message = new Message();
                    message.what = 1;
                    heartbeatHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //endregion

}
