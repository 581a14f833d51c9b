package com.example.kstxservice.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppUtil {

    public static String getSPStringByKey(Context context, String spName, String key, String defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveSPMsgString(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
