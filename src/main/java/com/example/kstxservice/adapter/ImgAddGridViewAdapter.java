/*
 * Grid adapter over a list of relative image paths, where an entry in the last slot that
 * StrUtil.isEmpty treats as empty is drawn as an add tile. Image tiles load the path appended to a
 * fixed image host through GlideUtil, show a delete badge and open ImgViewPagerActivity on tap.
 * The add tile and the delete badge only forward to the GridviewAddViewImgI given through
 * setGridviewAddViewImgI, which must be set before any such tap.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.kstxservice.interfaces.GridviewAddViewImgI;
import com.example.kstxservice.ui.ImgViewPagerActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView的适配器
 *
 */
public class ImgAddGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private GridviewAddViewImgI gridviewAddViewImgI;


	public ImgAddGridViewAdapter() {
		super();
	}

	public ImgAddGridViewAdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
	}
	public void setGridviewAddViewImgI(GridviewAddViewImgI gridviewAddViewImgI) {
		this.gridviewAddViewImgI = gridviewAddViewImgI;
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
			convertView = View.inflate(context, R.layout.img_in_grid_item, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.title_icon);
			vh.delelte = (ImageView) convertView.findViewById(R.id.delelte);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.icon.setScaleType(ImageView.ScaleType.FIT_XY);
 		// The last position is the add tile when it holds the empty placeholder. Example: with 5
 		// entries, positions 0–3 are images and 4 is the add tile. A full list (8 or 12 pictures,
 		// as the screen allows) has no placeholder, and all its entries are images.
 		if(position==list.size()-1){
			// An empty last entry becomes the add tile: the badge is hidden, the plus drawable is
			// shown and a tap asks the callback to add. Rows are recycled, so every branch sets
			// the badge visibility and the icon listener again.
			if(StrUtil.isEmpty(list.get(position))){
				vh.delelte.setVisibility(View.GONE);
				GlideUtil.setResourceWithGlide(vh.icon,context,R.drawable.add_middle);
				vh.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gridviewAddViewImgI.add();
					}
				});
			}
			else{
					vh.delelte.setVisibility(View.VISIBLE);
					String path = "http://img.example/" + list.get(position);
					// Unlike the other image tiles, which pass 0, the last image tile passes the
					// logo as GlideUtil's placeholder argument.
					GlideUtil.setImg(vh.icon,context,path,R.drawable.logo);
					vh.icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, ImgViewPagerActivity.class);
							ArrayList<CharSequence> listHas  = new ArrayList<CharSequence>();
							// The viewer gets the tapped image and every image after it, stopping
							// before a trailing placeholder. Example: list [a, b, c, ""] with b
							// tapped at position 1 gives size 3, so imgUrl carries [b, c].
							int size;
							if(StrUtil.isEmpty(list.get(list.size()-1))){
								size=list.size()-1;
							}else{
								size=list.size();
							}
							for(int i=position;i<size;i++){
								listHas.add(list.get(i));
							}
							intent.putCharSequenceArrayListExtra("imgUrl", listHas);
							context.startActivity(intent);
						}
					});
					vh.delelte.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The callback receives the entry's value, not its position.
							gridviewAddViewImgI.delete(list.get(position));
						}
					});
			}
		}else{
			vh.delelte.setVisibility(View.VISIBLE);
			String path = "http://img.example/" + list.get(position);
			GlideUtil.setImg(vh.icon,context,path,0);
			vh.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ImgViewPagerActivity.class);
					ArrayList<CharSequence> listHas  = new ArrayList<CharSequence>();
					int size;
					// This is the same slice as in the last-tile branch. Example: with no
					// placeholder, list [a, b] with a tapped gives imgUrl [a, b].
					if(StrUtil.isEmpty(list.get(list.size()-1))){
						size=list.size()-1;
					}else{
						size=list.size();
					}
					for(int i=position;i<size;i++){
						listHas.add(list.get(i));
					}
					intent.putCharSequenceArrayListExtra("imgUrl", listHas);
					context.startActivity(intent);
				}
			});
			vh.delelte.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gridviewAddViewImgI.delete(list.get(position));
				}
			});
		}
		return convertView;
	}
	class ViewHolder{
		ImageView icon;
		ImageView delelte;
	}
}
