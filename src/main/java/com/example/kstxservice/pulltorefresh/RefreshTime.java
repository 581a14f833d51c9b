package com.example.kstxservice.pulltorefresh;

import android.content.Context;

/**
 * 各列表上次刷新的时间，按key分别保存
 */
public class RefreshTime {
    private static final String SP_NAME = "refresh_time";

    public static String getRefreshTime(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setRefreshTime(Context context, String time, String key) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, time).apply();
    }
}
