/*
 * Measures and empties the app's internal and external cache folders. Both walks recurse into
 * subfolders and treat a null folder or an unreadable listing as empty, so a missing external
 * cache adds nothing. The size is then formatted to two decimals with a KB, MB or GB suffix.
 */
package com.example.jiuyi.uitls;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/** The app's cache: its size for the settings page, and clearing it. */
public class DataCleanManagerUtils {

    /** The size of the internal and external cache folders, e.g. "1.25KB". */
    public String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes what the folder holds, the folder itself staying. */
    private static void deleteDir(File dir) {
        // listFiles returns null for a non-folder or on an I/O error, which ends the walk at this
        // level.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Subfolders are emptied first because File.delete fails on a folder that still
                // has contents.
                deleteDir(child);
            }
            // A failed delete is ignored and the file simply stays.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * Worked example: 1,310,720 bytes is 1280 KB, which is not under 1024, so the result is
     * "1.25MB". Anything below 1024 bytes returns "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // BigDecimal(double) keeps the exact binary value, and HALF_UP then rounds it to two
            // places.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
