/*
 * Shrinks a picture before upload. A bounds-only decode reads its size, a power-of-two
 * inSampleSize is chosen, and the sampled bitmap is written as JPEG into the application cache
 * directory. The original file is returned whenever decoding or writing fails. One shared instance
 * holds the cache directory of the application context.
 */
package com.example.kstxservice.utils.imgcompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片：按2的倍数降采样，最长边不小于1280为止，按JPEG质量80写入缓存目录
 */
public class CompressHelper {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private static CompressHelper instance;
    private final File cacheDir;

    private CompressHelper(Context context) {
        cacheDir = context.getCacheDir();
    }

    public static synchronized CompressHelper getDefault(Context context) {
        // Using the application context keeps the singleton from holding on to an activity.
        if (instance == null) instance = new CompressHelper(context.getApplicationContext());
        return instance;
    }

    /** 返回压缩后的文件；不是图片时返回原文件 */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        // With inJustDecodeBounds no pixels are decoded. The reported sizes stay at or below zero
        // when the file cannot be read as an image.
        if (side <= 0) return file;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) return file;
        // The timestamp keeps repeated compressions of the same name apart. The name keeps the
        // source's extension even though the content is JPEG.
        File out = new File(cacheDir, "compress_" + System.currentTimeMillis() + "_" + file.getName());
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            return out;
        } catch (Exception e) {
            return file;
        } finally {
            // finally runs on both the success and the failure return, so the decoded bitmap is
            // always recycled.
            bitmap.recycle();
        }
    }
}
