/*
 * Changes the logged-in user's password. onCreate binds the three fields and loads the stored
 * user, keeping the User.db handle open until onDestroy. onClick validates the input for the
 * modify button and only then calls modifyPassword. modifyPassword posts the account id with the
 * old and new passwords and closes the screen on a true result.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

import org.xutils.http.HttpMethod;

/**
 * 修改密码（已登录用户，原密码 + 新密码）
 */
public class ModifyActivity extends Activity {
    private TopBar topBar;
    private EditText oldPassword, password, password2;
    /**
     * Kept open for the whole life of the activity and closed in onDestroy.
     */
    private FamilyLiteOrm mDatabase;
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        topBar = (TopBar) findViewById(R.id.topBar);
        oldPassword = (EditText) findViewById(R.id.oldPassword);
        password = (EditText) findViewById(R.id.password);
        password2 = (EditText) findViewById(R.id.password2);
        mDatabase = new FamilyLiteOrm(this, "User.db");
        user = mDatabase.getUser(UserEntity.class);
        topBar.setTitleText("修改密码");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            public void leftBtnClick() {
                ScreenUtil.finishActivity(ModifyActivity.this, true);
            }
        });
    }

    /**
     * Any view other than R.id.modify returns at once without checking anything.
     */
    public void onClick(View view) {
        if (view.getId() != R.id.modify) return;
        String pwd = password.getText().toString(), pwd2 = password2.getText().toString();
        // The checks run in order and only the first failure is shown. For example, an empty old
        // password plus a three-character new one gives only the old-password toast. Emptiness is
        // tested on trimmed text, but length and equality on the text as typed, so " 12345" counts
        // as six characters.
        if (TextUtils.isEmpty(oldPassword.getText().toString().trim())) {
            MyToast.makeText(this, "原密码不能为空！", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(pwd.trim())) {
            MyToast.makeText(this, "登录密码不能为空！", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(pwd2.trim())) {
            MyToast.makeText(this, "二次输入密码不能为空！", Toast.LENGTH_SHORT);
        } else if (pwd.length() < 6) {
            MyToast.makeText(this, "登录密码不能少于6位", Toast.LENGTH_SHORT);
        } else if (pwd2.length() < 6) {
            MyToast.makeText(this, "二次输入密码不能少于6位", Toast.LENGTH_SHORT);
        } else if (!pwd.equals(pwd2)) {
            MyToast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT);
        } else {
            modifyPassword();
        }
    }

    /**
     * Both passwords are sent exactly as typed, without trimming.
     */
    public void modifyPassword() {
        new MyRequest("http://203.0.113.10:80/applogin/update", HttpMethod.POST, this)
                .setNeedProgressDialog(true).setProgressMsg("修改中.请稍后..").setOtherErrorShowMsg("修改密码失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .addQueryStringParameter("oldPassword", oldPassword.getText().toString())
                .addQueryStringParameter("newPassword", password.getText().toString())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        JSONObject obj = JSON.parseObject(arg0);
                        MyToast.makeText(ModifyActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        // The server message is shown either way; only a true result closes the
                        // screen.
                        if (obj.getBoolean("result")) {
                            ScreenUtil.finishActivity(ModifyActivity.this, true);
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
