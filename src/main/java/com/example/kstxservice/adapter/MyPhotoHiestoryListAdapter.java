/*
 * Renders album rows in the shared ContentHolder layout and uses the first of the album's upload
 * paths as the cover. When isPublic is false, the time column is prefixed with the album's privacy
 * state.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.kstxservice.entity.PhotosHistorieseEntity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;

import java.util.List;

/**
 * 相册列表：封面（上传路径中的第一张）、标题、简介、时间；自己的相册另显示公开/私密
 */
public class MyPhotoHiestoryListAdapter extends BaseAdapter {
    private Context context;
    private List<PhotosHistorieseEntity> list;
    /**
     * Affects only the time text; true leaves the text as the bare creation time.
     */
    private boolean isPublic;

    public MyPhotoHiestoryListAdapter(Context context, List<PhotosHistorieseEntity> list, boolean isPublic) {
        this.context = context;
        this.list = list;
        this.isPublic = isPublic;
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
        PhotosHistorieseEntity entity = list.get(position);
        // upload_file_path holds several paths in one string, and StrUtil.strToList splits it. An
        // empty list leaves the host prefix alone as the URL.
        List<String> imgs = StrUtil.strToList(entity.getUpload_file_path());
        GlideUtil.setImg(vh.img, context, "http://images.example/" + (imgs.size() > 0 ? imgs.get(0) : ""), R.drawable.logo);
        String time = StrUtil.getNullStr(entity.getCreated_at());
        // With shared_flg "0" or null the label is 公开, so a time T becomes "公开  T". Calling equals
        // on the literal keeps a null flag from throwing.
        if (!isPublic) {
            // 相册封面编辑页：shared_flg "1"/"true" 为私密，其余为公开
            time = ("1".equals(entity.getShared_flg()) || "true".equals(entity.getShared_flg()) ? "私密  " : "公开  ") + time;
        }
        vh.set(entity.getGalary_title(), entity.getGalary_desc(), time);
        return vh.view;
    }
}
