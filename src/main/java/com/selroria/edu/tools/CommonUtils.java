/*
 * Shows a short toast, resolves per-category storage folders and launches the system installer for
 * an APK path. getStorageDir uses a subfolder of StorageHelper's root path when external storage
 * is mounted, and otherwise an app-private folder, caching the application context in a static
 * field for that case. installApk builds its own Intent and does not go through
 * AppUtils.getInstallIntent.
 */
package com.selroria.edu.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.selroria.edu.application.LubanEduApplication;
import com.selroria.edu.storage.StorageHelper;

import java.io.File;

/**
 * 通用工具方法
 */

public class CommonUtils {
    /**
     * Filled from the application singleton the first time storage falls back to internal folders,
     * then reused.
     */
    private static Context appContext;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取应用分类存储目录，目录不存在时自动创建
     * @param dirName 存储目录名称
     * @return 存在时返回存储路径，否则返回空
     */
    public static String getStorageDir(String dirName) {
        String storagePath = "";

        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File baseDir = new File(StorageHelper.getRootPath());
            // Root and subfolder are both created on demand; if either mkdirs call fails, the
            // initial storagePath is returned unchanged, so callers get no usable folder.
            if (baseDir.exists() || baseDir.mkdirs()) {
                File targetDir = new File(StorageHelper.getRootPath() + File.separator + dirName);

                if (!targetDir.exists()) {
                    if (targetDir.mkdirs()) {
                        storagePath = targetDir.getAbsolutePath();
                    }
                } else {
                    storagePath = targetDir.getAbsolutePath();
                }
            }
        } else {
            //手机不存在外部存储器，使用应用内部目录（7.0以下全局可读模式，以上由FileProvider共享）
            if (appContext == null) {
                appContext = LubanEduApplication.getInstance().getApplicationContext();
            }
            // getDir creates the folder if it is missing, with an "app_" prefix inside the app's
            // data directory. MODE_WORLD_READABLE is used only below N, because on N and above it
            // throws a SecurityException.
            storagePath = appContext.getDir(dirName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE).getAbsolutePath();
        }
        return storagePath;
    }

    /**
     * 安装apk文件
     * @param context
     * @param apkPath
     */
    public static void installApk(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//DownloadService启动安装界面时需要新任务栈
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//android7.0以上，通过FileProvider创建一个content类型的Uri
            // The authority is a fixed string here, while AppUtils derives it from the package
            // name; both must match the provider declared in the manifest.
            uri = FileProvider.getUriForFile(context, "com.selroria.edu.fileProvider", apkFile);//在Manifest.xml中需配置provider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Exceptions from getUriForFile, or from startActivity when nothing handles the Intent,
        // are not caught and reach the caller.
        context.startActivity(intent);
    }
}
