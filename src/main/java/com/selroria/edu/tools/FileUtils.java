/*
 * Path checks, guarded renaming, recursive size totals, readable size text and emptying of a
 * folder. formatSize turns a byte count such as getFolderSize's into display text, and deleteFiles
 * clears content while keeping the given folder.
 */
package com.selroria.edu.tools;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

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

        // The same path counts as success without touching the disk; an existing target makes the
        // method return false, so nothing is overwritten.
        if(oldFilePath.equals(newFilePath)) return true;

        if(fileExists(newFilePath)) {
            return false;
        }

        File file = new File(oldFilePath);

        if(!file.exists()) return false;

        // renameTo reports failure by returning false rather than throwing, e.g. when the paths
        // are on different mounts.
        return file.renameTo(new File(newFilePath));
    }

    /**
     * 文件夹大小（字节），包含所有子文件夹
     */
    public static long getFolderSize(File file) {
        // A plain file returns its length, and a path that does not exist also lands here, where
        // length() is 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null for an unreadable folder or an I/O error, which adds nothing to the
        // total.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 格式化文件大小，如 512B、1.50KB、2.00MB；0 返回空串（界面上表示无缓存）
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB; e.g. 1536 gives
        // 1.5 after one step and prints 1.50KB, while 512 stays in bytes and prints 512B without
        // decimals.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * 删除文件夹中的文件，文件夹本身保留
     * @param path 文件夹路径
     * @param recursive 是否同时删除子文件夹及其内容
     */
    public static void deleteFiles(String path, boolean recursive) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // With recursive false, subfolders and their contents are kept; with true, each
                // one is emptied first, because delete removes only empty directories.
                if (recursive) {
                    deleteFiles(f.getAbsolutePath(), true);
                    f.delete();
                }
            } else {
                f.delete();
            }
        }
    }
}
