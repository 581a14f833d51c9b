/*
 * List adapter for family trees, with one row per FamilyTreeEntity. Each row shows the thumbnail
 * (the path appended to a fixed image host, loaded via GlideUtil), the title, creation time and
 * description, and a switch that marks the user's default tree. Taps on the switch, edit and
 * delete are forwarded with the entity and its position to the MyFamilyTreeItemInterface set
 * through setMyFamilyTreeItemI, which must be set before any tap. The UserEntity given at
 * construction decides the switch state and which buttons show.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kstxservice.entity.FamilyTreeEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.internets.MyFamilyTreeItemInterface;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
import com.example.kstxservice.viewutils.SwitchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的家谱列表适配器
 * 
 *
 */
public class MyFamilyListAdapter extends BaseAdapter {

	private Context context;
	private List<FamilyTreeEntity> list;
	private UserEntity user;
	private DisplayImageOptions options;
	private ImageLoader imgloader = ImageLoader.getInstance();
	/**
	 * The holder is a field, not a local, but getView reassigns it at the start of every call, so
	 * it never carries another row's views into a bind.
	 */
	ViewHolder vh = null;
	private MyFamilyTreeItemInterface myFamilyTreeItemI;
	public MyFamilyListAdapter(Context context, List<FamilyTreeEntity> list, DisplayImageOptions options, UserEntity user) {
		super();
		this.context = context;
		this.list = list;
		this.options = options;
		this.user = user;
	}

	public void setMyFamilyTreeItemI(MyFamilyTreeItemInterface myFamilyTreeItemI) {
		this.myFamilyTreeItemI = myFamilyTreeItemI;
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
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context,R.layout.my_family_list_item, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.myfamily_list_item_img);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.myfamily_list_title_item_txt);
			vh.tvCreateTime = (TextView) convertView.findViewById(R.id.createTime);
			vh.desc = (TextView) convertView.findViewById(R.id.desc_txt);
			vh.desc = (TextView) convertView.findViewById(R.id.desc_txt);
			vh.sb = (SwitchView) convertView.findViewById(R.id.v_switch);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final FamilyTreeEntity entity = list.get(position);
		String path = "http://img.example/" + entity.getThumb();
		vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		GlideUtil.setImg(vh.iv,context,path,R.drawable.logo);
		// The switch is on when this tree's id equals the user's family_tree_id. With no user the
		// id is compared against "", so getId must not return null.
		if(entity.getId().equals((user==null?"":user.getFamily_tree_id()))){
			vh.sb.setOpened(true);
		}else{
			vh.sb.setOpened(false);
		}
		vh.sb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myFamilyTreeItemI.setOnDefaultFamilyTreeBtn(entity,position);
			}
		});
		// Edit and delete are looked up on every bind instead of through the holder, and each gets
		// a new listener bound to this row's entity and position.
		Button edit = (Button)convertView.findViewById(R.id.edit_bt);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myFamilyTreeItemI.setOnEditFamilyTreeBtn(entity,position);
			}
		});
		Button delete = (Button)convertView.findViewById(R.id.delete_et);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myFamilyTreeItemI.setOnDeleteFamilyTreeBtn(entity,position);
			}
		});
		// The buttons show only to the tree's owner, that is when sys_account_id equals
		// account_id. Example: on the owner's row for tree 7, with family_tree_id 7, edit shows
		// and delete is hidden, so the default tree cannot be deleted here. The owner's other
		// trees show both buttons, and other users' trees show neither.
		if(user != null && user.getSys_account_id().equals(entity.getAccount_id())){
			edit.setVisibility(View.VISIBLE);
			if(!StrUtil.isEmpty(user.getFamily_tree_id())&& user.getFamily_tree_id().equals(entity.getId())){
				delete.setVisibility(View.GONE);
			}else{
				delete.setVisibility(View.VISIBLE);
			}
		}else{
			edit.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
		}
		vh.tvTitle.setText(StrUtil.getEmptyStr(entity.getTitle()));
		vh.tvCreateTime.setText(StrUtil.getEmptyStr(entity.getCreatetime()));
		vh.desc.setText(StrUtil.getEmptyStr(entity.getDescription()));
		return convertView;
	}
	/**
	 * Returns the adapter's own list, so changes made through it appear after
	 * notifyDataSetChanged.
	 */
	public List<FamilyTreeEntity> getDataList(){
		return list;
	}
	class ViewHolder{
		private ImageView iv;
		private TextView tvTitle;
		private TextView tvCreateTime;
		private SwitchView sb;
		private TextView desc;
	}
}
