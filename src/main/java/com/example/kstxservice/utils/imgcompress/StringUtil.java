/*
 * Treats null, empty and whitespace-only strings as empty.
 */
package com.example.kstxservice.utils.imgcompress;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }
}
