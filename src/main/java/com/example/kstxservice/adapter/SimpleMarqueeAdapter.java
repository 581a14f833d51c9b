/*
 * Supplies the home page marquee with one TextView per public story title.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kstxservice.entity.StoryEntity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;

import java.util.List;

/**
 * 首页跑马灯：公开记事的标题
 */
public class SimpleMarqueeAdapter extends BaseAdapter {
    private Context context;
    private List<StoryEntity> list;

    public SimpleMarqueeAdapter(Context context, List<StoryEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count is the number of stories, so an empty list gives an empty marquee.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is not used, so each call returns a
        // fresh TextView that is the root of marquee_item.
        TextView tv = (TextView) View.inflate(context, R.layout.marquee_item, null);
        // Titles go through StrUtil.getNullStr before display.
        tv.setText(StrUtil.getNullStr(list.get(position).getTimeline_event_title()));
        return tv;
    }
}
