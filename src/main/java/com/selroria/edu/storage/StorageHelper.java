/*
 * Resolves and caches the app's storage root and its course subdirectory. init picks the root,
 * points the log directory at it and creates root/course. If no root is found, it shows a toast
 * and marks the app unavailable. The getters return null until init has run.
 */
package com.selroria.edu.storage;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.selroria.edu.application.LubanEduApplication;
import com.selroria.edu.tools.AppStatus;
import com.selroria.edu.tools.LogUtil;

import java.io.File;

public class StorageHelper {

    private static String rootPath;
    private static String coursePath;

    /**
     * Returns the cached root when set. Otherwise it prefers the app-specific external files
     * directory while media is mounted, creating it if missing, and falls back to the internal
     * files directory. The first result is cached, so later calls keep it even if external storage
     * changes.
     */
    public static String resolveRootPath(Context context){
       String osPath = null;
       if(rootPath!=null && !rootPath.isEmpty()){
           osPath = rootPath;
       }else {
           try {
               if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                   File osDir = context.getExternalFilesDir(null);
                   if (osDir != null) {
                       if (osDir.exists() && osDir.isDirectory()) {
                           osPath = osDir.getAbsolutePath();
                       } else {//如路径不存在，则创建
                           if (osDir.mkdirs()) {
                               osPath = osDir.getAbsolutePath();
                           }
                       }
                   }
               } else {
                   LogUtil.warning("zt", "SDCARD NOT MOUNTED !");
               }
           } catch (Exception e) {
               e.printStackTrace();
           }

           if (osPath == null) {
               osPath = context.getFilesDir().getAbsolutePath();
           }

           rootPath = osPath;
       }
		return osPath;
	}

    public static void initCoursePath(String rootPath) {
        // A root of "/x/files" gives "/x/files/course".
        String coursePath = rootPath + File.separator + "course";
        StorageHelper.coursePath = ensureDirectory(coursePath);
    }

    public static String getRootPath() {
        return rootPath;
    }

    public static String getCoursePath() {
        return coursePath;
    }

    /**
     * Returns the path unchanged even when mkdirs fails; null comes back only if an exception is
     * thrown.
     */
    protected static String ensureDirectory(String osPath) {
        try {
            File file = new File(osPath);
            if (!(file.exists() && file.isDirectory())) {
                file.mkdirs();
            }
        } catch (Exception e) {
            LogUtil.error("StorageHelper", LogUtil.stackTraceToString(e));
            osPath = null;
        }
        return osPath;
    }

    public static void init() {
        Context context = LubanEduApplication.getInstance();
        String rootPath = resolveRootPath(context);
        if (rootPath != null) {
            LogUtil.setLogDir(rootPath);
            initCoursePath(rootPath);
        } else {
            Toast.makeText(context, "init rootPath fail !", Toast.LENGTH_SHORT).show();
            AppStatus.setAvailable(false);
        }

    }
}
