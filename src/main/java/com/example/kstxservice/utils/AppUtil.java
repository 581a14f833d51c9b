/*
 * Helpers for the app's private SharedPreferences, the package version name and info-level
 * logging. The home-page banner list is cached as a fastjson string under the key bannerList in
 * the preference file banner. saveBannerEntity writes that string and getBannerEntity parses it
 * back.
 */
package com.example.kstxservice.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.kstxservice.entity.BannerEntity;

import java.util.List;

public class AppUtil {

    public static String getSPStringByKey(Context context, String spName, String key, String defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveSPMsgString(Context context, String spName, String key, String value) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a read right after sees the new value.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always resolve, so an empty name only stands for that
            // lookup failing.
            return "";
        }
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** 缓存的首页Banner信息，没有时为空列表 */
    public static List<BannerEntity> getBannerEntity(Context context) {
        // This reads the same banner/bannerList pair that saveBannerEntity writes. The default
        // "[]" is what turns a missing cache into an empty list.
        return JSON.parseArray(getSPStringByKey(context, "banner", "bannerList", "[]"), BannerEntity.class);
    }

    public static void saveBannerEntity(Context context, List<BannerEntity> list) {
        saveSPMsgString(context, "banner", "bannerList", JSON.toJSONString(list));
    }
}
