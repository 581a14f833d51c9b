/*
 * Backs the personal center list and the settings and my-space lists with one row layout: icon,
 * title, optional message and right icon. Each row's views are found once and cached in a
 * ViewHolder kept as the row's tag. type 2 shows the message text, and every other type hides it.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kstxservice.entity.PersonalListTitle;
import com.example.kstxservice.ui.R;

import java.util.List;

/**
 * 个人中心(type 1)与设置、我的空间(type 2, 行右侧显示文字)的列表适配器
 */
public class PersonalTitleListAdapter extends BaseAdapter {

	private List<PersonalListTitle> list;
	private Context context;
	private int type;

	public PersonalTitleListAdapter(List<PersonalListTitle> list, Context context, int type) {
		this.list = list;
		this.context = context;
		this.type = type;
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
		ViewHolder vh;
		// New rows are inflated and tagged, while recycled ones reuse the cached holder, so
		// findViewById runs once per row view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.personal_title_item, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.icon);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.msg = (TextView) convertView.findViewById(R.id.msg);
			vh.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PersonalListTitle item = list.get(position);
		vh.icon.setImageResource(item.getIcon());
		vh.title.setText(item.getTitle());
		// Visibility is set on every bind even though it depends only on type, so all rows of one
		// adapter look alike.
		vh.msg.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		// A null message becomes an empty string, so a recycled row never keeps the previous
		// item's text.
		vh.msg.setText(item.getMsg() == null ? "" : item.getMsg());
		vh.arrow.setImageResource(item.getRightIcon());
		return convertView;
	}

	class ViewHolder {
		ImageView icon, arrow;
		TextView title, msg;
	}
}
