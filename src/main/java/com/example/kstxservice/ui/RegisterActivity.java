/*
 * Registers a new account by phone number. The screen collects the phone, an SMS code, the
 * password twice, an optional invite code and the sex, and checks them locally. It then asks the
 * user to confirm the chosen sex and posts the values to the server. A separate request asks the
 * server to send a verification code to the phone. On a successful reply, the returned user is
 * parsed and saved to the local user database, and its family tree id and star are copied into
 * MyApplication's static fields before the screen closes.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.ConnectSetDialog;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TimeButton;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.AppUtil;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.viewutils.newbieguide.UserGuideView;

import org.xutils.http.HttpMethod;

public class RegisterActivity extends Activity implements View.OnClickListener{

	private RadioGroup  sex_rg;
	private TopBar topBar;
	private EditText phone,password,password2,code_et,family_code;
    public UserGuideView guideView;
    /**
     * Opened on "User.db" in initDate and receives the registered user; it is closed in onDestroy.
     */
    private FamilyLiteOrm mDatabase ;
    /**
     * Opened with the one-argument constructor in onCreate; its table is emptied just before a new
     * user is saved.
     */
    private FamilyLiteOrm mDatabaseFamily;
    private TimeButton verification_code;
    /**
     * Sent as the "sex" parameter and kept in step with sex_rg by the listener in addListener; it
     * stays "1" until the group reports a change.
     */
    private String sex = "1";//1为男性，2为女性
    public TextView notice_msg;
    public View  tipTextView;
    private CheckBox agreement;
    private TextView agreement_tv;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mDatabaseFamily = new FamilyLiteOrm(this);
		// The order matters: initView must look up the views before initDate and addListener
		// configure them, or those calls would dereference null fields.
		initView();
		initDate();
		addListener();
	}
	private void initView() {
		topBar=(TopBar) this.findViewById(R.id.topBar);
		phone=(EditText) this.findViewById(R.id.phone);
		password=(EditText) this.findViewById(R.id.password);
		password2=(EditText) this.findViewById(R.id.password2);
		code_et=(EditText) this.findViewById(R.id.code_et);
		family_code=(EditText) this.findViewById(R.id.family_code);
		verification_code=(TimeButton) this.findViewById(R.id.verification_code);
		verification_code.setOnClickListener(this);
		sex_rg=(RadioGroup) this.findViewById(R.id.sex_rg);
		agreement=(CheckBox) this.findViewById(R.id.agreement);
		agreement_tv=(TextView) this.findViewById(R.id.agreement_tv);
		//引导页相关
		guideView = (UserGuideView) findViewById(R.id.guideView);
		guideView.setTouchOutsideDismiss(true);
		// Inflated once with no parent and handed to guideView in showGuideView; notice_msg is its
		// text field.
		tipTextView = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.custom_tipview, null);
		notice_msg = (TextView) tipTextView.findViewById(R.id.notice_msg);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verification_code:
		getVerificationCode();//获取验证码
		break;
		case R.id.register:
			// Checks run in order and only the first failure is toasted, so the confirmation
			// dialog appears only when every check passes.
			if(TextUtils.isEmpty(phone.getText().toString().trim())){
				MyToast.makeText(RegisterActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT);
			}else if (!phone.getText().toString().matches("^1[3-9][0-9]\\d{4,8}$")||phone.getText().toString().length()!=11) {
				MyToast.makeText(RegisterActivity.this, "手机号码格式不正确！", Toast.LENGTH_SHORT);
			}
			else{
			if(TextUtils.isEmpty(code_et.getText().toString())){
				MyToast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT);
			} else if (code_et.getText().toString().length()!=4) {
				MyToast.makeText(RegisterActivity.this, "请输入4位验证码", Toast.LENGTH_SHORT);
			}else if (TextUtils.isEmpty(password.getText().toString().trim())) {
	    		MyToast.makeText(RegisterActivity.this, "登录密码不能为空！", Toast.LENGTH_SHORT);
			}
	    	else if (TextUtils.isEmpty(password2.getText().toString().trim())) {
	    		MyToast.makeText(RegisterActivity.this, "二次输入密码不能为空！", Toast.LENGTH_SHORT);
	    	}
	    	else if (password.getText().toString().length()<6) {
	    		MyToast.makeText(RegisterActivity.this, "登录密码不能少于6位", Toast.LENGTH_SHORT);
			}else if (password2.getText().toString().length()<6) {
				MyToast.makeText(RegisterActivity.this, "二次输入密码不能少于6位", Toast.LENGTH_SHORT);
			}else if (!password.getText().toString().equals(password2.getText().toString())) {
				MyToast.makeText(RegisterActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT);
			}else if(!agreement.isChecked()) {
				MyToast.makeText(RegisterActivity.this, "请仔细阅读《我的家史馆服务条款》，并确认", Toast.LENGTH_SHORT);
			}else{
				// The dialog shows 男 (male) for "1" and 女 (female) otherwise; only the confirm
				// button has a callback that calls register.
				ConnectSetDialog.showCustom(RegisterActivity.this, "温馨提示", "当前用户注册性别为 "+("1".equals(sex)?"男":"女")+" ,是否确认注册？", "确认", new DialogCallBackAbstract(){
					@Override
					public void onClick(AlertDialog alertDialog) {
						register();
						setCancelCallBack(alertDialog);
					}
			    }, "取消", null);
			}
		}
		break;
		default:
		break;
	 }
	}
	//处理各种监听器
	public void addListener(){
		sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkid) {
				// Any checked id other than choose_male_rb sets sex to "2".
				if(checkid==R.id.choose_male_rb){
					sex = "1";
				}else{
					sex = "2";
				}
			}
		});
		
		agreement_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(RegisterActivity.this,AgreementActivity.class));
			}
		});
	}
	public void getVerificationCode() {
		// Sends the phone as typed, with codeType "1"; the progress dialog and the generic failure
		// text are configured on MyRequest. On success, the server's "message" is toasted without
		// checking any result flag.
		new MyRequest("http://203.0.113.10:80/appregister/getVerification",HttpMethod.POST,this).setNeedProgressDialog(true).setProgressMsg("正在获取验证码..").setOtherErrorShowMsg("获取验证码失败")
		.addQueryStringParameter("phone", phone.getText().toString())
		.addQueryStringParameter("codeType", "1").execute( new InternetCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						JSONObject obj =JSON.parseObject(result);
						MyToast.makeText(RegisterActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
					}
				});
	}
	
	public void register() {
		// Sends the raw form values plus sex; family_code may be blank, which the guide tip
		// invites.
		new MyRequest("http://203.0.113.10:80/appregister/register",HttpMethod.POST,this).setNeedProgressDialog(true).setOtherErrorShowMsg("注册失败").setProgressMsg("注册中")
		.addQueryStringParameter("phone", phone.getText().toString())
		.addQueryStringParameter("code", code_et.getText().toString())
		.addQueryStringParameter("family_code", family_code.getText().toString())
		.addQueryStringParameter("password", password.getText().toString())
		.addQueryStringParameter("sex", sex).execute(new InternetCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject obj =JSON.parseObject(result);
				// The reply is read as JSON with a boolean "result" and a "message" for the user,
				// plus a "data" object parsed into UserEntity when the call succeeds.
				if (obj.getBoolean("result")) {
					UserEntity userResult = JSON.parseObject(obj.getString("data"),UserEntity.class);
					// A null from parsing "data" gives the generic failure toast, and the screen
					// stays open for another try.
					if(userResult!=null){
						// 获取到当前用户的数据，删除整张表后存入数据库
						mDatabaseFamily.deleteTable();
						mDatabase.saveObject(userResult, UserEntity.class);
						// Both refresh flags are raised and the new user's family tree id and star
						// are stored in MyApplication's static fields, so they live as long as the
						// process.
						MyApplication.FamilyTreeRefresh = true;
						MyApplication.FamilyTreeNeedRefresh = true;
						MyApplication.familyTreeId = userResult.getFamily_tree_id();
						MyApplication.star = userResult.getStar();
						MyToast.makeText(RegisterActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
						// The screen closes only on this path; every failure branch leaves it open
						// so the user can correct input and retry.
						ScreenUtil.finishActivity(RegisterActivity.this, true);
					}else{
						MyToast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.makeText(RegisterActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
				}
			}
		});
	
	}
	
	public void initDate(){
		topBar.setTitleText("注册");
		topBar.setLeftVisibility(View.VISIBLE);
		topBar.setRightVisibility(View.INVISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				ScreenUtil.finishActivity(RegisterActivity.this, true);
			}
		});
		// This database must exist before register's callback saves the user, and it is created
		// here rather than alongside mDatabaseFamily in onCreate.
		mDatabase =new FamilyLiteOrm(this, "User.db");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// action_settings is consumed with no action; other items fall through to the
			// superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each handle is closed separately and only if it was created.
		if (mDatabase != null) {
			mDatabase.closeDB();
		}
		if (mDatabaseFamily!=null) {
			mDatabaseFamily.closeDB();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag is read as a string under "firstUse"/"RegisterActivity" with default "true".
		// Boolean.valueOf is true only for "true" (ignoring case), so the guide shows on the first
		// focus gain and is then switched off by writing "false".
		if (hasFocus&&Boolean.valueOf(AppUtil.getSPStringByKey(RegisterActivity.this, "firstUse", "RegisterActivity","true"))) {
			showGuideView();
			AppUtil.saveSPMsgString(RegisterActivity.this, "firstUse", "RegisterActivity", "false");
		}
	}

	public void showGuideView() {
		notice_msg.setText("复制邀请码，如果没有可以不填");
		// Attaches the tip to the guide and highlights the invite-code field.
		guideView.setTipView(tipTextView, 800, 200);
		guideView.setHighLightView(family_code);
	}

}
