/*
 * Renders a grouped list of family members where each row is either a group title or a member
 * card, chosen by the item view type from the parent adapter. Title rows show the text of a String
 * item and get a top gap except at the very top. Member rows show a FamilyMember's photo, names,
 * sex, dates and birthplace, and wire edit and delete buttons to the callback set through
 * setMyFamilyMemberListI. Whether those buttons appear depends on the isInFamliy flag given at
 * construction and, for delete, on the member's own flag.
 */
package com.example.kstxservice.adapter.memberrelationinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.interfaces.MyFamilyMemberListI;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;

import java.util.List;

public class ComGroupAdapter extends CroupAdapter {

    /**
     * 用户实体类
     */
    private UserEntity userEntity;

    /**
     * Receives edit and delete taps; it must be set before any member row button is clicked, since
     * the listeners call it without checking.
     */
    private MyFamilyMemberListI myFamilyMemberListI;

    private LayoutInflater mInflater;

    /**
     * Fixed at construction; when false, no member row shows edit or delete buttons.
     */
    private boolean isInFamliy = false;
    public ComGroupAdapter(Context context, List<Group> groupData,UserEntity userEntity,boolean isInFamliy) {
        super(context, groupData);
        mInflater = LayoutInflater.from(context);
        this.userEntity = userEntity;
        this.isInFamliy = isInFamliy;

    }

    public void setMyFamilyMemberListI(MyFamilyMemberListI myFamilyMemberListI) {
        this.myFamilyMemberListI = myFamilyMemberListI;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each branch inflates only when convertView is null, relying on the list to hand back a
        // recycled view of the same type.
        switch (getItemViewType(position)) {
            // group title row
            case 0:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.group_name_layout_title, null);
                }
                TextView title = (TextView) convertView.findViewById(com.google.zxing.R.id.title);
                RelativeLayout titile_rl = (RelativeLayout) convertView.findViewById(R.id.titile_rl);
                RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams ) titile_rl.getLayoutParams();
                // Only the first row sits flush with the top; every later title gets a 20-pixel
                // top margin to separate it from the members above it.
                if (position == 0) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(0, 20, 0, 0);
                }
                titile_rl.setLayoutParams(params);
                titile_rl.setLayoutParams(params);
                Object objectTitle= getItem(position) ;
                // The title text is set only when the item is a String.
                if (objectTitle instanceof String) {
                    title.setText(objectTitle.toString());
                }
                break;
            // member row
            case 1:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.member_relation_detailinfo_item, null);
                }
                ImageView user_img = (ImageView) convertView.findViewById(R.id.user_img);
                TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                TextView nick_name = (TextView) convertView.findViewById(R.id.nick_name);
                TextView sex_tv = (TextView) convertView.findViewById(R.id.sex_tv);
                TextView birthday_tv = (TextView) convertView.findViewById(R.id.birthday_tv);
                TextView birth_place_tv = (TextView) convertView.findViewById(R.id.birth_place_tv);
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.memberInfoList_rl);
                Button edit = (Button) convertView.findViewById(R.id.edit_bt);
                Button delete_bt = (Button) convertView.findViewById(R.id.delete_bt);
                Object objectMember = getItem(position);
                if (objectMember instanceof String) {
                }
                if (objectMember instanceof  FamilyMember) {
                    final FamilyMember familyMember =  (FamilyMember)objectMember;
                    // The photo URL is a fixed host prefix plus the member's image path, loaded
                    // through GlideUtil with the logo drawable passed along.
                    String path = "http://cdn.example/" + familyMember.getUser_img();
                    GlideUtil.setImg(user_img, mContext, path, R.drawable.logo);
                    if (familyMember != null) {
                        name_tv.setText(StrUtil.getEmptyStr(familyMember.getUsername()));
                        nick_name.setText("昵称:"+StrUtil.getEmptyStr(familyMember.getNickname()));
                        sex_tv.setText(StrUtil.getSexEmptyStr(familyMember.getSex()));
                        // Birth and death dates are joined as "birthday - dday", each passed
                        // through getEmptyStr first.
                        birthday_tv.setText(StrUtil.getEmptyStr(familyMember.getBirthday()) + " - " + StrUtil.getEmptyStr(familyMember.getDday()));
                        birth_place_tv.setText(StrUtil.getEmptyStr(familyMember.getBirth_place()));
                        //编辑按钮
                        edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The captured member and row position are passed back so the
                                // callback can act on that entry.
                                myFamilyMemberListI.editMember(familyMember,position);
                            }
                        });
                        //删除按钮
                        delete_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myFamilyMemberListI.deleteMember(familyMember,position);

                            }
                        });

                        //判断家谱对此用户按钮是否可用
                        if (isInFamliy) {
                            // Being in the family is enough to edit any member.
                            edit.setVisibility(View.VISIBLE);
                            // Delete also needs getMemberCanDelete to be exactly the string
                            // "true"; any other value, including null or "TRUE", hides the button.
                            if ("true".equals(familyMember.getMemberCanDelete())) {
                                delete_bt.setVisibility(View.VISIBLE);
                            } else {
                                delete_bt.setVisibility(View.GONE);
                            }
                        } else {
                            //否则都不可用
                            edit.setVisibility(View.GONE);
                            // Outside the family both buttons are hidden regardless of the
                            // member's delete flag.
                            delete_bt.setVisibility(View.GONE);
                        }

                    }
                }
                break;
        }


        return convertView;
    }
}
