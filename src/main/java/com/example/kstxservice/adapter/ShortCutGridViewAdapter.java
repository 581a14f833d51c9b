/*
 * Feeds the shortcut grid, where each cell shows a drawable resource from the entity with its name
 * under it; recycled cells are refilled in place without a holder.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kstxservice.entity.ShortcutInEntity;
import com.example.kstxservice.ui.R;

import java.util.List;

/**
 * 快捷功能宫格：图标在上，名称在下
 */
public class ShortCutGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<ShortcutInEntity> list;

    public ShortCutGridViewAdapter(Context context, List<ShortcutInEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because this count has no null check.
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
        // Both views are looked up on every bind, for new and recycled cells alike; getImg
        // supplies a resource id that goes to setImageResource, not a URL.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shortcut_grid_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.shortcut_img)).setImageResource(list.get(position).getImg());
        ((TextView) convertView.findViewById(R.id.shortcut_name)).setText(list.get(position).getName());
        return convertView;
    }
}
