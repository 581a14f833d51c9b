/*
 * Initialises the libraries and the image loader when the process starts, records the screen
 * width, and seeds shared static state from the stored user. Activities read and write these
 * static fields. MemberInfoActivity and MyFamilyListActivity set the refresh flags, and the family
 * list replaces familyTreeId and star after switching trees.
 */
package com.example.kstxservice.ui;

import android.app.Application;

import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class MyApplication extends Application {
    /** 家谱页需要重新从服务器获取 */
    public static boolean FamilyTreeRefresh = true;
    /** 家谱页显示的家谱有变化 */
    public static boolean FamilyTreeNeedRefresh = true;
    /** 当前显示的家谱id，为空表示未登录 */
    public static String familyTreeId = "";
    /** 当前焦点成员id */
    public static String star = "";
    /** 切换焦点之前的成员id */
    public static String previousStar = "";
    /** 正在支付的订单号 */
    public static String orderID = "";
    public static int screenWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Screen width in pixels, read once at startup.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        FamilyLiteOrm userDb = new FamilyLiteOrm(this, "User.db");
        UserEntity user = userDb.getUser(UserEntity.class);
        userDb.closeDB();
        // With no stored user, familyTreeId and star keep their empty defaults, which is the
        // logged-out state.
        if (user != null) {
            familyTreeId = user.getFamily_tree_id();
            star = user.getStar();
        }
    }
}
