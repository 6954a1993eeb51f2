/*
 * Measures and empties the app's internal and external cache directories by walking them
 * recursively. The size is summed in bytes and formatted as a short unit string; clearing deletes
 * the contents but keeps both directories.
 */
package com.weldalia.senyou.common;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清除
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A null directory, such as an absent external cache, counts as 0; for a plain file
        // listFiles gives null, so its own length is counted.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    /**
     * 删除目录内的全部文件，目录本身保留
     */
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Empties a subdirectory first, since File.delete fails on a directory that still has
            // entries.
            deleteDir(f);
            f.delete();
        }
    }

    /**
     * Divides by 1024 until the value is below 1024 or the unit is GB. For example, 2048 bytes
     * gives 2 with i = 1, formatted "2KB", and 1536 gives "1.5KB".
     */
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(size) + units[i];
    }
}
