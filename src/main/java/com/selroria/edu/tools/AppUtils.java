/*
 * Gathers app-level helpers: reading this package's PackageInfo and label, checking whether the
 * app's own process is in the foreground, building the storage path and install Intent for a
 * downloaded APK, and downloading a file over HTTP with progress callbacks. getAppName builds on
 * getPackageInfo, getApkPath takes its folder from CommonUtils.getStorageDir, and ApkDownloader
 * passes the HTTP library's callbacks on to a DownloadTask.Listener. The methods share no state.
 */
package com.selroria.edu.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import okhttp3.Call;
import okhttp3.Request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 应用工具类
 */

public class AppUtils {
    /**
     * Plain holder for an update package; create sets only the title and ready=false, leaving url,
     * paths and description null for the caller to fill in.
     */
    public static class ApkInfo {
        public boolean ready;
        public String title;//标题
        public String description;//描述
        public String url;//下载路径
        public String localPath;//本地路径
        public String fileName;//文件名

        public static ApkInfo create(String title) {
            ApkInfo info = new ApkInfo();
            info.ready = false;
            info.title = title;
            return info;
        }
    }

    /**
     * 获取安装apk文件的Intent，出错时返回null
     * @param context
     * @param file
     */
    public static Intent getInstallIntent(Context context, File file) {
        Intent intent = null;
        try {
            // The authority is the application package name plus ".fileProvider", so it must match
            // a provider declared under that name. The content Uri is built before the version
            // check, so on every version a file outside the provider's configured paths makes
            // getUriForFile throw and the method return null.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
            intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0以上，通过FileProvider创建一个content类型的Uri
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
        } catch (Exception e) {
            // Any failure ends in a null result, so callers must check before passing the Intent
            // to startActivity.
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }

    /**
     * 获取应用包信息
     * @param context
     * @return
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks for no extra sections; NameNotFoundException is logged and leaves pi
            // null.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * 判断应用是否位于前台
     * @param context
     * @return
     */
    public static boolean isAppInForeground(final Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        // Only entries whose process name equals the package name count, so a component running in
        // a separately named process is not considered.
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();

        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                // The result is true only when that process reports IMPORTANCE_FOREGROUND; any
                // other importance, a null list or no matching entry falls through to false.
                if (appProcessInfo.processName.equals(packageName) && appProcessInfo.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取应用名称
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        PackageInfo pi = getPackageInfo(context);

        // An empty string rather than null comes back when the package info can't be read.
        String appName = "";

        if (null != pi) {
            appName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }

        return appName;
    }

    /**
     * 获取apk文件存放路径
     * @param apkVersion 更新的apk版本号
     * @return
     */
    public static String getApkPath(String apkVersion) {
        // The version is inserted into a fixed file name pattern, so each version gets its own
        // file; e.g. "2.1" yields a name ending in _2.1.apk inside the apk folder.
        String apkDir =  CommonUtils.getStorageDir("apk");//apk下载目录

        String apkFileName = String.format("lubanEdu_%s.apk", apkVersion);

        return apkDir + File.separator + apkFileName;
    }

    /**
     * 下载相关接口，定义下载回调
     */
    public interface DownloadTask extends Serializable {
        /**
         * ApkDownloader calls onStart before the request is sent, onProgress as data arrives, then
         * onSuccess with the saved file or onFailure with the exception text.
         */
        interface Listener {
            void onStart();

            void onProgress(float progress, long total);

            void onSuccess(File file);

            void onFailure(String error);
        }
    }

    public static class ApkDownloader implements DownloadTask {

        public void downloadFile(@NonNull String url, @NonNull String dirPath,
                                 @NonNull String fileName, @NonNull final Listener listener) {
            // Issues a GET and lets FileCallBack write the response body to dirPath/fileName,
            // relaying each library callback to the listener.
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(dirPath, fileName) {//目标路径和目标文件名
                @Override
                public void onResponse(File response, int id) {
                    listener.onSuccess(response);
                }

                @Override
                public void inProgress(float progress, long total, int id) {
                    listener.onProgress(progress, total);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Only the exception's text reaches the listener; the Call and request id are
                    // dropped.
                    listener.onFailure(e.toString());
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);

                    listener.onStart();
                }
            });
        }
    }
}
