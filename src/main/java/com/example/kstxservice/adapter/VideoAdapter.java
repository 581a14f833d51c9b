/*
 * Feeds the home page's public video grid, binding each video's cover and title through
 * HomeGridHolder.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.kstxservice.entity.VideoEntity;
import com.example.kstxservice.utils.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 首页公开视频宫格
 */
public class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<VideoEntity> list;

    public VideoAdapter(Context context, List<VideoEntity> list, DisplayImageOptions options) {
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
        VideoEntity entity = list.get(position);
        // The cover path goes through StrUtil.getNullStr and is appended to the fixed image host
        // prefix. The video list builds the same URL form, so a video shows the same cover on both
        // screens.
        return HomeGridHolder.bind(context, convertView, "http://images.example/" + StrUtil.getNullStr(entity.getVideo_cover_path()), entity.getVideo_title());
    }
}
