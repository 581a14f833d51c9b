/*
 * Feeds the home page's public book grid: each cell shows the book's thumbnail and title through
 * HomeGridHolder, which also handles view recycling.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.kstxservice.entity.OralHistorieseEntity;
import com.example.kstxservice.utils.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 首页公开书籍宫格
 */
public class PublicOralHistoriesTressHomeAdapter extends BaseAdapter {
    private Context context;
    private List<OralHistorieseEntity> list;

    public PublicOralHistoriesTressHomeAdapter(Context context, List<OralHistorieseEntity> list, DisplayImageOptions options) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        OralHistorieseEntity entity = list.get(position);
        // The thumbnail path goes through StrUtil.getNullStr and is appended to the fixed image
        // host prefix. The book list adapter builds the same URL form, so both screens load the
        // same cover.
        return HomeGridHolder.bind(context, convertView, "http://images.example/" + StrUtil.getNullStr(entity.getUpload_thumb_path()), entity.getEbook_title());
    }
}
