/*
 * Measures and empties the app's internal and external cache directories. Both operations walk the
 * directory tree recursively. getTotalCacheSize adds the two byte totals and formats them with two
 * decimals in KB, MB or GB.
 */
package com.telnonix.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除（内部缓存目录和外部缓存目录）
 */
public class ClearMemoryUtils {

    /**
     * 缓存总大小，如"1.25MB"，不足1K时为"0K"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // A missing external cache directory counts as 0 bytes.
        return getFormatSize(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());//外部存储不可用时为null
    }

    //删除目录里的内容（目录本身保留）
    private static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        // A child directory is emptied before its own delete, because deleting a directory only
        // succeeds when it is empty.
        for (File child : dir.listFiles()) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // A null directory, such as an unavailable external cache, adds 0.
        if (file == null) {
            return 0;
        }
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * Picks the largest unit that is at least 1 and rounds half up to two places. For example,
     * 1310720 bytes is 1280 KB, which becomes "1.25MB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
