/*
 * Measures and clears the app's internal and external cache directories. getCacheSize adds up file
 * lengths recursively over both and formats the total. cleanExternalCache deletes everything
 * inside both while keeping the directories themselves.
 */
package com.example.kstxservice.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用缓存大小与清除（内部与外部缓存目录）
 */
public class FileCacheUtils {

    public static boolean cleanExternalCache(Context context) {
        // The internal result is saved first, so the external pass still runs after an internal
        // failure.
        boolean ok = deleteContents(context.getCacheDir());
        return deleteContents(context.getExternalCacheDir()) && ok;
    }

    public static String getCacheSize(Context context) {
        return formatSize(sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir()));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) for (File f : files) size += sizeOf(f);
        return size;
    }

    private static boolean deleteContents(File dir) {
        boolean ok = true;
        File[] files = dir == null ? null : dir.listFiles();
        // The non-short-circuit & tries every entry even after one fails. Children are removed
        // before their directory, because File.delete fails on a non-empty directory.
        if (files != null) for (File f : files) ok &= deleteContents(f) & f.delete();
        return ok;
    }

    private static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) return size + "B";
        // For example, 1536 bytes gives 1.5 and formats as "1.50KB", and 500 bytes stays "500B".
        if (size < 1024 * 1024) return df.format(size / 1024.0) + "KB";
        if (size < 1024L * 1024 * 1024) return df.format(size / 1024.0 / 1024) + "MB";
        return df.format(size / 1024.0 / 1024 / 1024) + "GB";
    }
}
