/*
 * Feeds the home page's public album grid, showing each album's title and its first uploaded image
 * through HomeGridHolder.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.kstxservice.entity.PhotosHistorieseEntity;
import com.example.kstxservice.utils.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 首页公开相册宫格：封面为上传路径中的第一张
 */
public class PublicPhotosHistoryTressHomeAdapter extends BaseAdapter {
    private Context context;
    private List<PhotosHistorieseEntity> list;

    public PublicPhotosHistoryTressHomeAdapter(Context context, List<PhotosHistorieseEntity> list, DisplayImageOptions options) {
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
        PhotosHistorieseEntity entity = list.get(position);
        // StrUtil.strToList splits the upload path string, and only its first entry is used as the
        // cover, which matches the album list adapter.
        List<String> imgs = StrUtil.strToList(entity.getUpload_file_path());
        // With no entries the URL is just the host prefix with nothing after it.
        return HomeGridHolder.bind(context, convertView, "http://images.example/" + (imgs.size() > 0 ? imgs.get(0) : ""), entity.getGalary_title());
    }
}
