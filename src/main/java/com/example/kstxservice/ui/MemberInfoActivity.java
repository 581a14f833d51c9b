/*
 * Shows one family member's profile, taken from the "member" extra, and lets the user change it
 * and post it to the server when "member_edit" is true. onCreate reads the stored login user and
 * fills the form from the member. It enables the inputs only in edit mode, and only then is the
 * top bar's right button visible; that button calls save. save checks the input locally and sends
 * every field. On a true result it sets MyApplication.FamilyTreeRefresh, returns the member's
 * family_tree_id under result code Constants.ADDMEMBER and closes.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.DateUtils;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

import org.xutils.http.HttpMethod;

/**
 * 成员资料：member_edit为true时可编辑并保存
 */
public class MemberInfoActivity extends Activity {
    private TopBar topBar;
    private EditText name_et, nick_et, birthday_et, dday_et, birth_place_et, desc_et;
    private RadioButton man_rb, woman_rb;
    /**
     * Parcelable from the launching intent. Its ids go back to the server on save, and its sex
     * value is the fallback when neither radio button is checked.
     */
    private FamilyMember member;
    /**
     * Read once from User.db and may be null; in that case save sends a null sys_account_id.
     */
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        member = getIntent().getParcelableExtra("member");
        boolean edit = getIntent().getBooleanExtra("member_edit", false);
        // The database is opened only for this read and closed right after, so the activity keeps
        // no open handle.
        FamilyLiteOrm userDb = new FamilyLiteOrm(this, "User.db");
        user = userDb.getUser(UserEntity.class);
        userDb.closeDB();
        topBar = (TopBar) findViewById(R.id.topBar);
        name_et = (EditText) findViewById(R.id.name_et);
        nick_et = (EditText) findViewById(R.id.nick_et);
        birthday_et = (EditText) findViewById(R.id.birthday_et);
        dday_et = (EditText) findViewById(R.id.dday_et);
        birth_place_et = (EditText) findViewById(R.id.birth_place_et);
        desc_et = (EditText) findViewById(R.id.desc_et);
        man_rb = (RadioButton) findViewById(R.id.man_rb);
        woman_rb = (RadioButton) findViewById(R.id.woman_rb);

        topBar.setTitleText(edit ? "编辑资料" : "成员资料");
        topBar.setRightText("保存");
        // INVISIBLE rather than GONE, so the hidden button still takes its space in the top bar in
        // view mode.
        topBar.setRightVisibility(edit ? View.VISIBLE : View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(MemberInfoActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                save();
            }
        });
        name_et.setText(StrUtil.getNullStr(member.getUsername()));
        nick_et.setText(StrUtil.getNullStr(member.getNickname()));
        // Sex "1" checks the man button and "2" checks the woman button; any other value,
        // including null, leaves both unchecked.
        man_rb.setChecked("1".equals(member.getSex()));
        woman_rb.setChecked("2".equals(member.getSex()));
        birthday_et.setText(StrUtil.getNullStr(member.getBirthday()));
        dday_et.setText(StrUtil.getNullStr(member.getDday()));
        birth_place_et.setText(StrUtil.getNullStr(member.getBirth_place()));
        desc_et.setText(StrUtil.getNullStr(member.getSys_desc()));
        // One array covers every input, so view mode is read-only without a separate layout.
        for (View v : new View[]{name_et, nick_et, man_rb, woman_rb, birthday_et, dday_et, birth_place_et, desc_et}) {
            v.setEnabled(edit);
        }
    }

    private void save() {
        // Surrounding spaces are dropped from the dates before both the format check and the
        // request, so the checked text is exactly what is sent.
        String birthday = birthday_et.getText().toString().trim();
        String dday = dday_et.getText().toString().trim();
        // The checks run in order, and the first failure shows its toast and stops the save. The
        // name is checked as typed but sent trimmed.
        if (StrUtil.isEmpty(name_et.getText().toString())) {
            MyToast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT);
        } else if (!StrUtil.isEmpty(birthday) && !DateUtils.idDate(birthday)) {
            MyToast.makeText(this, "出生日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
        } else if (!StrUtil.isEmpty(dday) && !DateUtils.idDate(dday)) {
            MyToast.makeText(this, "离世日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
        } else {
            new MyRequest("http://203.0.113.10:80/appuseredit/memberedit", HttpMethod.POST, this)
                    .setNeedProgressDialog(true)
                    .setProgressMsg("保存中..")
                    .setOtherErrorShowMsg("保存失败")
                    .addQueryStringParameter("sys_account_id", user == null ? null : user.getSys_account_id())
                    .addQueryStringParameter("memberId", member.getMemberId())
                    .addQueryStringParameter("family_tree_id", member.getFamily_tree_id())
                    .addQueryStringParameter("username", name_et.getText().toString().trim())
                    .addQueryStringParameter("nickname", nick_et.getText().toString().trim())
                    .addQueryStringParameter("sex", man_rb.isChecked() ? "1" : woman_rb.isChecked() ? "2" : member.getSex())
                    .addQueryStringParameter("birthday", birthday)
                    .addQueryStringParameter("dday", dday)
                    .addQueryStringParameter("birth_place", birth_place_et.getText().toString().trim())
                    .addQueryStringParameter("sys_desc", desc_et.getText().toString().trim())
                    .execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            JSONObject obj = JSON.parseObject(response);
                            MyToast.makeText(MemberInfoActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            // The server's message is shown whatever the result. Only a true
                            // result marks the tree for refresh, returns a result and closes.
                            if (obj.getBoolean("result")) {
                                //通知家谱刷新
                                MyApplication.FamilyTreeRefresh = true;
                                Intent intent = new Intent();
                                intent.putExtra("family_tree_id", member.getFamily_tree_id());
                                // The caller learns which tree changed through the family_tree_id
                                // extra, with Constants.ADDMEMBER as the result code.
                                setResult(Constants.ADDMEMBER, intent);
                                ScreenUtil.finishActivity(MemberInfoActivity.this, true);
                            }
                        }
                    });
        }
    }
}
