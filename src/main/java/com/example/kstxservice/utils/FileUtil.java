package com.example.kstxservice.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 相片文件的Uri：拍照的输出、裁剪的输入（应用没有FileProvider，都是file://）
 */
public class FileUtil {
    public static Uri getOriginalUriFromFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static Uri getContentUriFromFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
