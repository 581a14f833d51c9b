/*
 * Feeds the home page's public family tree grid and binds each cell through HomeGridHolder with
 * the tree's image and title.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.kstxservice.entity.FamilyTreeEntity;
import com.example.kstxservice.utils.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 首页公开家谱宫格
 */
public class PublicFamilyTressHomeAdapter extends BaseAdapter {
    private Context context;
    private List<FamilyTreeEntity> list;

    public PublicFamilyTressHomeAdapter(Context context, List<FamilyTreeEntity> list, DisplayImageOptions options) {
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
        FamilyTreeEntity entity = list.get(position);
        // Prefers thumbthumb and falls back to thumb only when StrUtil.isEmpty reports thumbthumb
        // as empty. The chosen path goes after a separate CDN host prefix instead of the image
        // host the other grids use. If thumb is also null, Java string concatenation appends the
        // text "null".
        String path = "http://cdn.example/" + (StrUtil.isEmpty(entity.getThumbthumb()) ? entity.getThumb() : entity.getThumbthumb());
        return HomeGridHolder.bind(context, convertView, path, entity.getTitle());
    }
}
