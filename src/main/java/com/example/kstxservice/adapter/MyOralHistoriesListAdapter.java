package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.kstxservice.entity.OralHistorieseEntity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 书籍（口述史）列表：封面、书名、简介、创建时间
 */
public class MyOralHistoriesListAdapter extends BaseAdapter {
    private Context context;
    private List<OralHistorieseEntity> list;
    private DisplayImageOptions options;

    public MyOralHistoriesListAdapter(Context context, List<OralHistorieseEntity> list, DisplayImageOptions options) {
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
        OralHistorieseEntity entity = list.get(position);
        GlideUtil.setImg(vh.img, context, "http://images.example/" + StrUtil.getNullStr(entity.getUpload_thumb_path()), R.drawable.logo);
        vh.set(entity.getEbook_title(), entity.getEbook_desc(), entity.getCreated_at());
        return vh.view;
    }
}
