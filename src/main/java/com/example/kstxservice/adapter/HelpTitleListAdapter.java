/*
 * Lists article titles for the help and notice screens, one text row per HelpListTitle, and reuses
 * a recycled row whenever the list view passes one in.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kstxservice.entity.MemberRelationInfo.HelpListTitle;
import com.example.kstxservice.ui.R;

import java.util.List;

/**
 * 帮助中心、通知的文章标题列表
 */
public class HelpTitleListAdapter extends BaseAdapter {

	private List<HelpListTitle> list;
	private Context context;

	public HelpTitleListAdapter(List<HelpListTitle> list, Context context, int type) {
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
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row comes from the same layout, so a recycled view already holds the title
		// TextView; only new rows need inflating.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.help_title_item, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getArticle_title());
		return convertView;
	}
}
