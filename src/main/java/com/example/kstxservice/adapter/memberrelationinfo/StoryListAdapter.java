/*
 * Fills a list with one card per story: title, creation time, description and a grid of attached
 * images, plus share, edit and delete buttons. Button taps are forwarded with the story and its
 * position to the callback set through setStoryTreeItemInterface. Edit and delete are shown only
 * to a family member viewing either an unspecified account or their own account, decided from the
 * user, isInFamily and info_account_id passed to the constructor.
 */
package com.example.kstxservice.adapter.memberrelationinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.kstxservice.adapter.ImgGridViewAdapter;
import com.example.kstxservice.entity.StoryEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.internets.StoryTreeItemInterface;
import com.example.kstxservice.ui.MyGridView;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 故事列表
 * */
public class StoryListAdapter extends BaseAdapter {
    private List<StoryEntity> list = null;
    private Context context;

    private UserEntity user;
    /**
     * Compared against the exact string "true"; any other value, including null, hides edit and
     * delete.
     */
    private String isInFamily = "false";
    /**
     * When empty, any viewer in the family may edit and delete; when set, only a user whose
     * sys_account_id equals it may.
     */
    private String info_account_id;
    public StoryListAdapter(Context context, List<StoryEntity> list,UserEntity user,String isInFamily,String info_account_id) {
        this.context = context;
        this.list = list;
        this.user = user;
        this.isInFamily = isInFamily;
        this.info_account_id= info_account_id;
    }
    /**
     * Must be set before any button is tapped, since each listener calls it without a null check.
     */
    private StoryTreeItemInterface storyTreeItemInterface;
    public void setStoryTreeItemInterface(StoryTreeItemInterface storyTreeItemInterface) {
        this.storyTreeItemInterface = storyTreeItemInterface;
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

    /**
     * Kept as a field but reassigned on every getView call, so it holds only the holder of the row
     * bound last.
     */
    ViewHolder vh = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.story_list_item, null);
            vh.story_title = (TextView) convertView.findViewById(R.id.story_title);
            vh.create_time = (TextView) convertView.findViewById(R.id.create_time);
            vh.desc = (TextView) convertView.findViewById(R.id.desc);
            vh.img_gridView = (MyGridView) convertView.findViewById(R.id.img_gridView);
            vh.share_bt = (Button) convertView.findViewById(R.id.share_bt);
            vh.delete_bt = (Button) convertView.findViewById(R.id.delete_bt);
            vh.edit_bt = (Button) convertView.findViewById(R.id.edit_bt);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The entity and position are final so the click listeners created below can capture them.
        final StoryEntity entity = list.get(position);

        vh.story_title.setText(StrUtil.getEmptyStr(entity.getTimeline_event_title()));
        vh.create_time.setText(StrUtil.getEmptyStr(entity.getCreated_at()));
        vh.desc.setText(StrUtil.getEmptyStr(entity.getTimeline_event_desc()));
        final String imgStr = entity.getTimeline_attach_url();
        if (!StrUtil.isEmpty(imgStr)) {
            // Attachment URLs are stored comma-separated; for example "a.jpg,b.jpg" yields two
            // grid cells, and trailing empty parts are dropped by split.
            String[] imgStrArray = imgStr.split(",");
            if (imgStrArray != null && imgStrArray.length > 0) {
                List<String> listUrl = new ArrayList<String>(imgStrArray.length);
                Collections.addAll(listUrl, imgStrArray);
                ImgGridViewAdapter adataer = new ImgGridViewAdapter(context, listUrl);
                vh.img_gridView.setAdapter(adataer);
            }
        } else {
            // An empty adapter is still set so a recycled row does not keep showing the images of
            // the story it displayed before.
            ImgGridViewAdapter adataer = new ImgGridViewAdapter(context, new ArrayList<String>());
            vh.img_gridView.setAdapter(adataer);
        }
        // Listeners are replaced on every bind so a recycled row's buttons act on its current
        // story, not the one it showed earlier.
        vh.edit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyTreeItemInterface.setOnEditStoryBtn(entity, position);
            }
        });
        vh.delete_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyTreeItemInterface.setOnDeleteStoryBtn(entity, position);
            }
        });

        vh.share_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyTreeItemInterface.setOnShareBtn(entity, position);
            }
        });

        //编辑和删除按钮的状态
        if (user == null || StrUtil.isEmpty(user.getSys_account_id())) {
            vh.delete_bt.setVisibility(View.GONE);
            vh.edit_bt.setVisibility(View.GONE);
        }
       
        // This block sets both buttons in every branch, so its outcome decides visibility.
        // Example: isInFamily "true", info_account_id "42" and a user whose sys_account_id is "42"
        // shows both; the same with user id "7" hides both.
        if ("true".equals(isInFamily)) {
            if (!StrUtil.isEmpty(info_account_id)) {
                if (user != null && !StrUtil.isEmpty(user.getSys_account_id())) {
                    if (user.getSys_account_id().equals(info_account_id)) {
                        vh.delete_bt.setVisibility(View.VISIBLE);
                        vh.edit_bt.setVisibility(View.VISIBLE);
                    } else {
                        vh.delete_bt.setVisibility(View.GONE);
                        vh.edit_bt.setVisibility(View.GONE);
                    }
                } else {
                    vh.delete_bt.setVisibility(View.GONE);
                    vh.edit_bt.setVisibility(View.GONE);
                }
            } else {
                // With no account id to match, being in the family alone is enough, even when user
                // is null.
                vh.delete_bt.setVisibility(View.VISIBLE);
                vh.edit_bt.setVisibility(View.VISIBLE);
            }
        } else {
            vh.delete_bt.setVisibility(View.GONE);
            vh.edit_bt.setVisibility(View.GONE);
        }

        return convertView;
    }
    class ViewHolder {
        private TextView story_title;
        private TextView create_time;
        private TextView desc;
        private MyGridView img_gridView;
        private Button share_bt;
        private Button edit_bt;
        private Button delete_bt;
    }
}
