/*
 * Feeds a list view with one row per family tree entity, showing a thumbnail, title, creation time
 * and description. Each row is inflated once and its child views are cached in a holder stored as
 * the view tag, so a recycled view is only refilled on each getView call.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kstxservice.entity.FamilyTreeEntity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PublicFamilyListAdapter extends BaseAdapter {
	/**
	 * Held by reference and read directly, so changes to the caller's list show up once the
	 * adapter is told the data changed.
	 */
	private List<FamilyTreeEntity> list = null;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imgloader = ImageLoader.getInstance();
	public PublicFamilyListAdapter(Context context, List<FamilyTreeEntity> list,
			DisplayImageOptions options) {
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
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.public_family_list_item, null);
			vh.iv = (ImageView) convertView
					.findViewById(R.id.myfamily_list_item_img);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.myfamily_list_title_item_txt);
			vh.tvCreateTime = (TextView) convertView.findViewById(R.id.createTime);
			vh.desc = (TextView) convertView.findViewById(R.id.desc_txt);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FamilyTreeEntity entity = list.get(position);
		// The smaller thumbnail is preferred; when getThumbthumb is empty the row falls back to
		// getThumb, so an entity with only a thumb still gets an image path, which is loaded
		// through GlideUtil with the logo drawable passed along.
		String path = "http://cdn.example/" + (StrUtil.isEmpty(entity.getThumbthumb()) ? entity.getThumb() : entity.getThumbthumb());
		vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		GlideUtil.setImg(vh.iv, context, path, R.drawable.logo);
		vh.tvTitle.setText(StrUtil.getEmptyStr(entity.getTitle()));
		vh.tvCreateTime.setText(StrUtil.getEmptyStr(entity.getCreatetime()));
		vh.desc.setText(StrUtil.getEmptyStr(entity.getDescription()));
		return convertView;
	}
	
	class ViewHolder {
		private ImageView iv;
		private TextView tvTitle;
		private TextView tvCreateTime;
		private TextView desc;
	}

	
	
}
