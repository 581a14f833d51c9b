/*
 * Edits the signed-in user's name and description. onCreate loads the user from the local database
 * and fills the fields and avatar. The top bar's right button calls saveUserInfo, which posts the
 * trimmed fields and, on success, stores the user the server returns and closes the screen.
 * onDestroy closes the database.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;

import org.xutils.http.HttpMethod;

/**
 * 个人资料：头像、用户名、个人简介（个人中心显示的内容）
 */
public class UserInfoActivity extends Activity {
    private TopBar topBar;
    private ImageView user_img;
    private EditText username, sys_desc;
    private FamilyLiteOrm mDatabase;
    /**
     * Local copy of the signed-in user; it is replaced by the server's version after a successful
     * save.
     */
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        topBar = (TopBar) findViewById(R.id.topBar);
        user_img = (ImageView) findViewById(R.id.user_img);
        username = (EditText) findViewById(R.id.username);
        sys_desc = (EditText) findViewById(R.id.sys_desc);
        mDatabase = new FamilyLiteOrm(this, "User.db");
        user = mDatabase.getUser(UserEntity.class);

        topBar.setTitleText("个人资料");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightText("保存");
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(UserInfoActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                saveUserInfo();
            }
        });

        username.setText(user.getUsername());
        sys_desc.setText(user.getSys_desc());
        // An empty image path shows the bundled default avatar; otherwise the server path is
        // loaded as a circle, with the same default as its fallback image.
        if (TextUtils.isEmpty(user.getUser_img())) {
            GlideUtil.setCircleResourceWithGlide(user_img, this, R.drawable.user_img);
        } else {
            GlideUtil.setImgCircle(user_img, this, "http://images.example/" + user.getUser_img(), R.drawable.user_img);
        }
    }

    public void saveUserInfo() {
        new MyRequest("http://203.0.113.10:80/appuseredit/useredit", HttpMethod.POST, this)
                .setNeedProgressDialog(true).setProgressMsg("保存中..").setOtherErrorShowMsg("保存失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .addQueryStringParameter("username", username.getText().toString().trim())
                .addQueryStringParameter("sys_desc", sys_desc.getText().toString().trim())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        JSONObject obj = JSON.parseObject(arg0);
                        // The server message is shown for every response, whether the save worked
                        // or not.
                        MyToast.makeText(UserInfoActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        UserEntity newUser = JSON.parseObject(obj.getString("data"), UserEntity.class);
                        // Only a true result with data that parses into a user updates the local
                        // record and closes the screen; otherwise the screen stays open with the
                        // edited values.
                        if (obj.getBoolean("result") && newUser != null) {
                            user = newUser;
                            // Writes the returned user into the local database before the screen
                            // closes.
                            mDatabase.saveObject(user, UserEntity.class);
                            ScreenUtil.finishActivity(UserInfoActivity.this, true);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatabase.closeDB();
    }
}
