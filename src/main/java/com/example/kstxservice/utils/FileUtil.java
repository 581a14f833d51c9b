/*
 * Turns a photo file into a Uri for camera and crop intents. From API 24 on it goes through the
 * FileProvider whose authority is the package name plus ".fileprovider"; before that it is a plain
 * file Uri. getContentUriFromFile returns the same Uri.
 */
package com.example.kstxservice.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 相片文件的Uri：7.0起不能把file://交给相机、裁剪，经FileProvider给出content://
 */
public class FileUtil {
    /** 拍照的输出 */
    public static Uri getOriginalUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // the provider is set up to share.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** 裁剪的输入（拍出的相片） */
    public static Uri getContentUriFromFile(Context context, File file) {
        return getOriginalUriFromFile(context, file);
    }
}
