/*
 * Binds one home-page grid cell, an image loaded through GlideUtil.setImg with R.drawable.logo
 * passed alongside the URL, and a title.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;

/**
 * 首页公开内容宫格的一项：图片与标题
 */
class HomeGridHolder {
    static View bind(Context context, View convertView, String url, String title) {
        // Cells carry no holder tag, so both views are looked up again on every bind, recycled
        // cells included.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_grid_item, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.grid_img);
        GlideUtil.setImg(img, context, url, R.drawable.logo);
        ((TextView) convertView.findViewById(R.id.grid_title)).setText(StrUtil.getEmptyStr(title));
        return convertView;
    }
}
