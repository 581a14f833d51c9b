/*
 * Handles phone-and-password login. onClick checks the phone and password fields in turn and stops
 * with a toast at the first failed check; if all pass, login posts both values to the server. A
 * successful response with user data clears the family tree store, saves the user to the User.db
 * store, updates the static family-tree fields on MyApplication and closes the screen; any other
 * response shows a message. Both stores are opened in initDate and closed in onDestroy.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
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

public class LoginActivity extends Activity {
    private TopBar topBar;
    private EditText phone,password;//登录账号，密码
    /**
     * The store named User.db, where the logged-in user is saved. InviteFriendsActivity reads the
     * user from a store of the same name.
     */
    private FamilyLiteOrm mDatabase;
    /**
     * Opened with the default constructor. login only uses it to delete its table when a user logs
     * in successfully.
     */
    private FamilyLiteOrm mDatabaseFamily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();//初始化页面控件
        initDate();//初始化数据
    }

    /**
     * 初始化页面控件
     */
    private void initView(){
        topBar = (TopBar) findViewById(R.id.topBar);

        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
    }

    /**
     * 初始化页面数据
     */
    public void initDate(){
        topBar.setTitleText("登录");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract(){
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(LoginActivity.this,true);
            }
        });
        mDatabase = new FamilyLiteOrm(this, "User.db");
        mDatabaseFamily = new FamilyLiteOrm(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action, and every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on the clicked view's id. The login id runs validation and then the request, and
     * the other two ids open the register screen and the forgot-password screen.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.login://登录
                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    MyToast.makeText(LoginActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT);
                    return;
                }

                // The pattern accepts 7 to 11 digits that start with 1 followed by a digit from 3
                // to 9, and the length check narrows this to exactly 11. So 13800138000 passes,
                // while the 10-digit 1380013800 matches the pattern but fails the length check.
                if (!(phone.getText().toString().matches("^1[3-9][0-9]\\d{4,8}$") && phone.getText().toString().length() == 11)) {
                    MyToast.makeText(LoginActivity.this, "手机号码格式不正确！", Toast.LENGTH_SHORT);
                    return;
                }

                if (TextUtils.isEmpty(password.getText().toString().trim())) {
                    MyToast.makeText(LoginActivity.this, "登录密码不能为空！", Toast.LENGTH_SHORT);
                    return;
                }

                login();//请求登录网络接口
                break;
            case R.id.now_register://立即注册
                ScreenUtil.startActivity(this,RegisterActivity.class,false,true);
                break;
            case R.id.foget_pwd://忘记密码
                ScreenUtil.startActivity(this,ForgetPwdActivity.class,false,false);
                break;
        }
    }

    /**
     * 登录网络请求
     */
    public void login(){
        // Phone and password are sent as query string parameters of a POST, with a progress
        // message and an error text set.
        new MyRequest("http://203.0.113.10:80/applogin/login", HttpMethod.POST,LoginActivity.this)
                .setNeedProgressDialog(true).setProgressMsg("登陆中...").setOtherErrorShowMsg("登录失败")
                .addQueryStringParameter("phone",phone.getText().toString())
                .addQueryStringParameter("password",password.getText().toString())
                .execute(new InternetCallBack<String>(){
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        if(obj.getBoolean("result")) {
                            // The data field is mapped onto a UserEntity. A null result is
                            // reported as a wrong account name or password.
                            UserEntity userResult = JSON.parseObject(obj.getString("data"), UserEntity.class);
                            if (userResult != null) {
                                //保存最新登录用户信息
                                mDatabaseFamily.deleteTable();//删除族谱分享
                                mDatabase.saveObject(userResult,UserEntity.class);
                                // These static MyApplication fields are updated from the new user
                                // before the screen closes: both refresh flags are set, and the
                                // family tree id and star come from the user.
                                MyApplication.FamilyTreeRefresh = true;
                                MyApplication.FamilyTreeNeedRefresh = true;
                                MyApplication.familyTreeId = userResult.getFamily_tree_id();
                                MyApplication.star = userResult.getStar(); //族谱获得的星级
                                MyToast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                                ScreenUtil.finishActivity(LoginActivity.this, true);
                            }else{
                                MyToast.makeText(LoginActivity.this, "登录失败，账户名或密码不正确", Toast.LENGTH_SHORT);
                            }
                        }else{
                            // On a false result, the server's own message is shown unchanged.
                            MyToast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * 页面销毁的时候
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭数据库
        if (mDatabase != null) {
            // Each store is closed separately. Either one may be null if the activity is destroyed
            // before initDate ran.
            mDatabase.closeDB();
        }
        //关闭数据库
        if (mDatabaseFamily != null) {
            mDatabaseFamily.closeDB();
        }
    }
}
