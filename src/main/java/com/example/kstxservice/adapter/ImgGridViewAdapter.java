/*
 * Read-only image grid in which each entry is a relative path appended to a fixed image host and
 * loaded through GlideUtil, with the logo as placeholder argument. Tapping a tile starts
 * ImgViewPagerActivity with the entries from that position to the end as the "imgUrl" extra. There
 * is no add tile and no delete badge.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.kstxservice.ui.ImgViewPagerActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.imgcompress.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView的适配器
 *
 */
public class ImgGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	public ImgGridViewAdapter() {
		super();
	}

	public ImgGridViewAdapter(Context context, List<String> list) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.img_in_grid_item_withoutwrong, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.title_icon);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		String path = "http://img.example/" + list.get(position);
		vh.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		GlideUtil.setImg(vh.icon,context,path,R.drawable.logo);
		// The listener is replaced on each bind, so a recycled row opens its current position and
		// not an earlier one.
		vh.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ImgViewPagerActivity.class);
				ArrayList<CharSequence> listHas  = new ArrayList<CharSequence>();
				// Example: list [a, b, c] with position 1 tapped gives imgUrl [b, c], and tapping
				// the first tile passes the whole list.
				for(int i=position;i<list.size();i++){
					listHas.add(list.get(i));
				}
				intent.putCharSequenceArrayListExtra("imgUrl", listHas);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView icon;
	}
}
