/*
 * Saves and reads each list's last-refresh time through AppUtil in the store refresh_time, one
 * entry per key, reading with an empty-string default.
 */
package com.example.kstxservice.pulltorefresh;

import android.content.Context;

import com.example.kstxservice.utils.AppUtil;

/**
 * 各列表上次刷新的时间，按key分别保存
 */
public class RefreshTime {
    private static final String SP_NAME = "refresh_time";

    public static String getRefreshTime(Context context, String key) {
        return AppUtil.getSPStringByKey(context, SP_NAME, key, "");
    }

    /**
     * Takes time before key, the reverse of the getter's key position.
     */
    public static void setRefreshTime(Context context, String time, String key) {
        AppUtil.saveSPMsgString(context, SP_NAME, key, time);
    }
}
