/*
 * Lets a user reset a forgotten password using a phone number, a verification code requested from
 * the server, and a new password typed twice. onCreate binds the views, then initDate sets up the
 * top bar and makes this activity the click handler of the code button, so its taps land in
 * onClick. onClick dispatches by view id. The code button calls getVerificationCode. The find_pwd
 * branch runs a chain of input checks that stops at the first failure with a toast and calls
 * editPassword only when every check passes. Both requests go through MyRequest with a progress
 * dialog, and each parses the JSON reply and shows its message.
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
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TimeButton;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;

import org.xutils.http.HttpMethod;

public class ForgetPwdActivity extends Activity implements View.OnClickListener{
    /**
     * View fields are found once in initView and read again at click time, so each request carries
     * the text exactly as typed at that moment.
     */
    private EditText phone;
    private EditText password;
    private EditText password2;
    private TopBar topBar;
    private TimeButton verification_code;
    private EditText code_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // initView must run before initDate, because initDate dereferences topBar and
        // verification_code and would throw a NullPointerException on unbound fields.
        initView();
        initDate();
    }

    private void initView(){
        topBar = (TopBar) findViewById(R.id.topBar);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        password2 = (EditText) findViewById(R.id.password2);
        verification_code = (TimeButton) findViewById(R.id.verification_code);
        code_et = (EditText) findViewById(R.id.code_et);
    }
    public void initDate(){
        verification_code.setOnClickListener(this);
        topBar.setTitleText("忘记密码");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            public void leftBtnClick() {
                ScreenUtil.finishActivity(ForgetPwdActivity.this, true);
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_pwd: {
                // Checks run in a fixed order and only the first failing one is reported, so the
                // user sees one message per tap.
                if (TextUtils.isEmpty(phone.getText().toString().trim())){
                    MyToast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT);
                }else if (!phone.getText().toString().matches("^1[3-9][0-9]\\d{4,8}$") || phone.getText().toString().length() != 11) {
                    MyToast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(code_et.getText().toString())) {
                    MyToast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT);
                }else if (code_et.getText().toString().length() != 4) {
                    MyToast.makeText(this, "请输入4位验证码", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(password.getText().toString().trim())){
                    MyToast.makeText(this, "登录密码不能为空！", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(password2.getText().toString().trim())){
                    MyToast.makeText(this, "二次输入密码不能为空！", Toast.LENGTH_SHORT);
                }else if (password.getText().length() < 6) {
                    MyToast.makeText(this, "登录密码不能少于6位", Toast.LENGTH_SHORT);
                }else if (password2.getText().length() < 6){
                    MyToast.makeText(this, "二次输入密码不能少于6位", Toast.LENGTH_SHORT);
                }else if (!password.getText().toString().equals(password2.getText().toString())){
                    MyToast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT);
                }else {
                    editPassword();
                }
            }
            break;
            case R.id.verification_code: {
                getVerificationCode();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sends phone, code and the new password as query parameters of a POST. The reply's result
     * flag decides whether this screen closes, and its message is shown in both cases.
     */
    public void editPassword(){
        new MyRequest("http://203.0.113.10:80/applogin/updatepassword",
                HttpMethod.POST, this).
                setNeedProgressDialog(true).
                setProgressMsg("修改中.请稍后..").
                setOtherErrorShowMsg("修改密码失败").
                addQueryStringParameter("phone",phone.getText().toString()).
                addQueryStringParameter("code",code_et.getText().toString()).
                addQueryStringParameter("password",password.getText().toString()).
                execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        JSONObject obj= JSON.parseObject(arg0);
                        if(obj.getBoolean("result")){
                            MyToast.makeText(ForgetPwdActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            ScreenUtil.finishActivity(ForgetPwdActivity.this,true);
                        }else{
                            MyToast.makeText(ForgetPwdActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Sends only the phone field, without the format checks that guard editPassword, plus a fixed
     * codeType value. The server message is shown whatever the outcome.
     */
    public void getVerificationCode() {
        new MyRequest("http://203.0.113.10:80/appregister/getVerification",
                HttpMethod.POST, this).
                setNeedProgressDialog(true).
                setProgressMsg("正在获取验证码..").
                setOtherErrorShowMsg("获取验证码失败").
                addQueryStringParameter("phone", phone.getText().toString()).
                addQueryStringParameter("codeType",  "2").
                execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        JSONObject obj = JSON.parseObject(arg0);
                        MyToast.makeText(ForgetPwdActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.forget_pwd, menu);
        // Returning true lets the inflated forget_pwd menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed with no further action, and every other item falls
            // through to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
