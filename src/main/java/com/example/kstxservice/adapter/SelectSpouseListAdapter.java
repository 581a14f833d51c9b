/*
 * Lists a member's spouses as possible second parents for a child, one TextView row each. A sex of
 * "1" labels each spouse 母亲 and anything else, null included, labels them 父亲; equals on the
 * literal keeps null from throwing.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kstxservice.entity.MemberRelationInfo.Spouse;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;

import java.util.List;

/**
 * 为子女选取另一位家长：成员的配偶列表，sex为成员的性别
 */
public class SelectSpouseListAdapter extends BaseAdapter {
    private Context context;
    private List<Spouse> list;
    private String sex;

    public SelectSpouseListAdapter(Context context, List<Spouse> list, String sex) {
        this.context = context;
        this.list = list;
        this.sex = sex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here instead of throwing.
        return list == null ? 0 : list.size();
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
        // The layout's root view is the TextView itself, so a new or recycled row is cast whole
        // and relabelled below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_spouse_item, null);
        }
        ((TextView) convertView).setText(("1".equals(sex) ? "母亲：" : "父亲：")
                + StrUtil.getEmptyStr(list.get(position).getSpousename()));
        return convertView;
    }
}
