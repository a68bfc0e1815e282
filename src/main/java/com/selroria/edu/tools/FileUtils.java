package com.selroria.edu.tools;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作工具类
 */

public class FileUtils {
    public static boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * 文件重命名
     * @param oldFilePath
     * @param newFilePath
     * @return
     */
    public static boolean renameFile(String oldFilePath, String newFilePath) {
        if(TextUtils.isEmpty(oldFilePath) || TextUtils.isEmpty(newFilePath)) {
            return false;
        }

        if(oldFilePath.equals(newFilePath)) return true;

        if(fileExists(newFilePath)) {
            return false;
        }

        File file = new File(oldFilePath);

        if(!file.exists()) return false;

        return file.renameTo(new File(newFilePath));
    }
}
