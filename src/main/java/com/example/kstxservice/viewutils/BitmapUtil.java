/*
 * Encodes a bitmap for sharing, either as lossless PNG or as JPEG stepped down in quality until it
 * fits a size limit, and can recycle the bitmap afterwards.
 */
package com.example.kstxservice.viewutils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享时把图片转成字节数组
 */
public class BitmapUtil {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }

    /**
     * 压成不超过maxKb千字节的JPEG
     */
    public static byte[] bitmap2Bytes(Bitmap bmp, int maxKb, Context context, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            // Each try starts from an empty buffer, so the size check measures only the latest
            // encoding.
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxKb * 1024 && quality > 0);
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }
}
