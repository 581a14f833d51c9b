package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.kstxservice.entity.VideoEntity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 视频列表：封面、标题、简介、创建时间
 */
public class MyVideoListAdapter extends BaseAdapter {
    private Context context;
    private List<VideoEntity> list;
    private DisplayImageOptions options;

    public MyVideoListAdapter(Context context, List<VideoEntity> list, DisplayImageOptions options) {
        this.context = context;
        this.list = list;
        this.options = options;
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
        ContentHolder vh = ContentHolder.get(context, convertView);
        VideoEntity entity = list.get(position);
        GlideUtil.setImg(vh.img, context, "http://images.example/" + StrUtil.getNullStr(entity.getVideo_cover_path()), R.drawable.logo);
        vh.set(entity.getVideo_title(), entity.getVideo_desc(), entity.getCreated_at());
        return vh.view;
    }
}
