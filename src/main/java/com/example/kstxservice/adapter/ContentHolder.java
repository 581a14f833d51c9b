/*
 * Holds the views of one content list row so the video, book and album adapters can share one
 * layout and its view lookups. get either reuses the holder kept as a recycled view's tag or
 * inflates a new row and tags it, and set then fills the three text fields.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;

/**
 * 内容列表（视频、书籍、相册）的一行：图片、标题、简介、时间
 */
class ContentHolder {
    View view;
    ImageView img;
    TextView title, desc, time;

    static ContentHolder get(Context context, View convertView) {
        if (convertView != null) {
            // Assumes every recycled view came from this method, since only those views carry a
            // ContentHolder tag; any other view would fail this cast.
            return (ContentHolder) convertView.getTag();
        }
        ContentHolder vh = new ContentHolder();
        vh.view = View.inflate(context, R.layout.content_list_item, null);
        vh.img = (ImageView) vh.view.findViewById(R.id.item_img);
        vh.title = (TextView) vh.view.findViewById(R.id.item_title);
        vh.desc = (TextView) vh.view.findViewById(R.id.item_desc);
        vh.time = (TextView) vh.view.findViewById(R.id.item_time);
        // Storing the holder as the tag is what lets the branch above recover it when the row is
        // reused.
        vh.view.setTag(vh);
        return vh;
    }

    void set(String title, String desc, String time) {
        this.title.setText(StrUtil.getEmptyStr(title));
        this.desc.setText(StrUtil.getNullStr(desc));
        this.time.setText(StrUtil.getNullStr(time));
    }
}
