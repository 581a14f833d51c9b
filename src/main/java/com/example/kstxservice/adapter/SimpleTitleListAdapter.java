/*
 * Shows a directory list where each row carries a title and a time text taken directly from
 * SimpleTitleEntity, with recycled rows reused.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kstxservice.entity.SimpleTitleEntity;
import com.example.kstxservice.ui.R;

import java.util.List;

/**
 * 目录列表：每行标题与时间
 */
public class SimpleTitleListAdapter extends BaseAdapter {
    private Context context;
    private List<SimpleTitleEntity> list;

    public SimpleTitleListAdapter(Context context, List<SimpleTitleEntity> list) {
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
        // Every recycled row comes from simple_title_list_item, so the title and time views exist
        // on any convertView passed in.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.simple_title_list_item, null);
        }
        // Unlike the content lists, title and time are set without StrUtil, so each bind writes
        // the entity's values exactly as they are.
        SimpleTitleEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(entity.getTitle());
        ((TextView) convertView.findViewById(R.id.time)).setText(entity.getTime());
        return convertView;
    }
}
