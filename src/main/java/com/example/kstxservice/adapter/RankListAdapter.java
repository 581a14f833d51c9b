/*
 * Shows the invite ranking, each row giving a rank number, a username and an invite count. The
 * rank shown is the row's position, so the list appears in whatever order the caller sorted it.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kstxservice.entity.RankUserRegisterEntity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;

import java.util.List;

/**
 * 邀请好友排行榜
 */
public class RankListAdapter extends BaseAdapter {
    private List<RankUserRegisterEntity> list;
    private Context context;

    public RankListAdapter(List<RankUserRegisterEntity> list, Context context) {
        this.list = list;
        this.context = context;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.rank_list_item, null);
        }
        RankUserRegisterEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.rank_num)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.rank_name)).setText(StrUtil.getEmptyStr(entity.getUsername()));
        ((TextView) convertView.findViewById(R.id.rank_invite)).setText((StrUtil.isEmpty(entity.getInviteNum()) ? "0" : entity.getInviteNum()) + "位");
        return convertView;
    }
}
