/*
 * Collects the details of a new parent for the member held by AddFamilyMemberActivity and posts
 * them to the server. The fragment reads familyMember, memberRelation and user straight from that
 * activity's static instance. On each resume a background thread waits for memberRelation and
 * signals the handler, which decides whether a father, a mother, either or neither may be added,
 * and enables the form to match. An optional avatar goes from camera or gallery to a 240x240 crop,
 * then token fetch, compression, server delete of the old image and upload, leaving the upload
 * hash in user_img_url for goAdd to send.
 */
package com.example.kstxservice.ui.addfamilymember;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.interfaces.MyFamilyMemberListI;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.timepicker.ChangeDatePopwindow2;
import com.example.kstxservice.ui.AddFamilyMemberActivity;
import com.example.kstxservice.ui.CustomFragment;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.AppUtil;
import com.example.kstxservice.utils.DateUtils;
import com.example.kstxservice.utils.FileUtil;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.CompressHelper;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Calendar;

import org.xutils.http.HttpMethod;

public class AddParentsFragment extends CustomFragment {

	private TextView fixation_sex;
	private TextView choose_sex;
	private TextView message;
	private TextView orther_name;
	private TextView orther_username;
	private RelativeLayout orther_rl;
	private RelativeLayout dday_rl;
	private RadioGroup sex_rg, islivenoew_rg;
	private EditText name_et, nick_et, choose_birthday_tv, birth_place_et, dday_tv, personal_desc_et;
	private ImageButton bdate;
	private Button add_bt;
	private RadioButton choose_male_rb, choose_female_rb;
	private RadioButton not_livenow_rb, livenow_rb;
	/**
	 * Gender code sent as both "sex" and "type": "1" for male, "2" for female. It is set by the
	 * radio group or forced by the handler when only one parent slot is open.
	 */
	private String sex;
	private ImageButton ddate_img;
	/**
	 * "0" means alive and hides the death-date row; "1" means deceased, shows the row and makes
	 * goAdd validate the death date.
	 */
	private String liveNow;
	private MyFamilyMemberListI myFamilyMemberListI;
	private ImageView user_img;
	private RelativeLayout user_img_rl;
	private RelativeLayout main;

	// 七牛
	private String user_img_url;

	public AddParentsFragment instance;
	private AddFamilyMemberActivity addFamilyMemberActivity;
	private FamilyMember familyMember;
	private View view;
	/**
	 * Set once the view is inflated; onActivityCreated only finds views and attaches listeners
	 * when this and the inherited isVisible are both true.
	 */
	private boolean isPrepared;
	/**
	 * Filled by getQiNiuToken and read later, on the main thread, by goToUpdateUserImg as the
	 * upload credential.
	 */
	private String token = null;
	private String ortherParentsID;
	private String ortherParentsName;
	private boolean isInFamliy;

	@Override
	protected void onVisibleLoad() {
		// Nothing is loaded here; the method only logs when the fragment is not ready or not
		// visible.
		if (!isPrepared || !isVisible) {
			AppUtil.log(getClass().getSimpleName(), "false");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		// Requires AddFamilyMemberActivity.instance to be set before this view is created, because
		// familyMember and later memberRelation are read through it.
		addFamilyMemberActivity = AddFamilyMemberActivity.instance;
		familyMember = addFamilyMemberActivity.familyMember;
		view = inflater.inflate(R.layout.add_parents_fragment, container, false);
		isPrepared = true;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the fragment is not visible at this point, no views are looked up and no listeners
		// are attached.
		if (isPrepared && isVisible) {
			// Opens the local user database; onDestroy closes it, and the null check there covers
			// the case where this branch never ran.
			mDataBaseUser = new FamilyLiteOrm(getActivity(), "User.db");
			user = mDataBaseUser.getUser(UserEntity.class);
			// Must run before initData and addListener, which both dereference the view fields it
			// assigns.
			initActivities();
			initData();
			addListener();
		}
	}

	private void addListener() {
		// The avatar row stays disabled until the handler learns that a parent slot is open.
		user_img_rl.setEnabled(false);
		user_img_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopueWindow();
				ScreenUtil.hintKbTwo(getActivity());
			}
		});
		bdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] str = new String[10];
				ChangeDatePopwindow2 mChangeBirthDialog = new ChangeDatePopwindow2(getActivity());
				mChangeBirthDialog.isFirstScroll = 0;
				mChangeBirthDialog.setAnimationStyle(R.style.PopupDataAnimation);

				Calendar now = Calendar.getInstance();

				String dateOriginal = choose_birthday_tv.getText().toString();

				// Only a 10-character value such as 1960-03-07 is split at fixed offsets 0-4, 5-7
				// and 8-10 to preset the picker. Any other text starts the picker at today, with
				// one added to the zero-based Calendar month.
				if (!StrUtil.isEmpty(dateOriginal) && dateOriginal.length() == 10) {
					mChangeBirthDialog.setDate(dateOriginal.substring(0, 4), dateOriginal.substring(5, 7),
							dateOriginal.substring(8, 10));
				} else {
					mChangeBirthDialog.setDate(now.get(Calendar.YEAR) + "", (now.get(Calendar.MONTH) + 1) + "",
							now.get(Calendar.DAY_OF_MONTH) + "");
				}

				mChangeBirthDialog.showAtLocation(main, Gravity.BOTTOM, 0, 0);
				mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {

					@Override
					public void onClick(String year, String month, String day) {
						// 格式化
						StringBuilder sb = new StringBuilder();
						// Each picker value has its last character dropped before parsing, and
						// month and day are then zero-padded to two digits. For example, a month
						// whose digits are 3 and a day whose digits are 7 become 03 and 07.
						String monthResult = String.format("%02d", Integer.parseInt(month.substring(0, month.length() - 1)));
						String dayResult = String.format("%02d", Integer.parseInt(day.substring(0, day.length() - 1)));

						sb.append(year.substring(0, year.length() - 1)).append("-").append(monthResult).append("-")
								.append(dayResult);

						str[0] = year + "-" + month + "-" + day;
						str[1] = sb.toString();

						// Only the yyyy-MM-dd form is shown, and it is exactly the 10-character
						// form that the next opening of the picker parses back.
						choose_birthday_tv.setText(str[1]);

					}
				});
				ScreenUtil.hintKbTwo(getActivity());
			}
		});
		// Same picker flow as the birthday button, but it reads from and writes to the death-date
		// field.
		ddate_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] strD = new String[10];
				ChangeDatePopwindow2 mChangeBirthDialogD = new ChangeDatePopwindow2(getActivity());
				mChangeBirthDialogD.isFirstScroll = 0;
				mChangeBirthDialogD.setAnimationStyle(R.style.PopupDataAnimation);

				Calendar nowD = Calendar.getInstance();

				String dateOriginalD = dday_tv.getText().toString();

				if (!StrUtil.isEmpty(dateOriginalD) && dateOriginalD.length() == 10) {
					mChangeBirthDialogD.setDate(dateOriginalD.substring(0, 4), dateOriginalD.substring(5, 7),
							dateOriginalD.substring(8, 10));
				} else {
					mChangeBirthDialogD.setDate(nowD.get(Calendar.YEAR) + "", (nowD.get(Calendar.MONTH) + 1) + "",
							nowD.get(Calendar.DAY_OF_MONTH) + "");
				}

				mChangeBirthDialogD.showAtLocation(main, Gravity.BOTTOM, 0, 0);
				mChangeBirthDialogD.setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {

					@Override
					public void onClick(String year, String month, String day) {
						// 格式化
						StringBuilder sb = new StringBuilder();
						String monthResult = String.format("%02d", Integer.parseInt(month.substring(0, month.length() - 1)));
						String dayResult = String.format("%02d", Integer.parseInt(day.substring(0, day.length() - 1)));

						sb.append(year.substring(0, year.length() - 1)).append("-").append(monthResult).append("-")
								.append(dayResult);
						strD[0] = year + "-" + month + "-" + day;
						strD[1] = sb.toString();
						dday_tv.setText(strD[1]);

					}
				});
				ScreenUtil.hintKbTwo(getActivity());
			}
		});
		sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// When neither parent is known, a gender change keeps the plain add-parents header
				// and hides the fixed-gender and other-parent rows.
				if ((StrUtil.isEmpty(addFamilyMemberActivity.memberRelation.getFather_id())
						&& StrUtil.isEmpty(addFamilyMemberActivity.memberRelation.getMother_id()))) {
					choose_sex.setText("添加父母");
					fixation_sex.setVisibility(View.GONE);
					orther_rl.setVisibility(View.GONE);
				}
				// 选择性别
				if (checkedId == R.id.choose_male_rb) {
					sex = "1";
				}
				if (checkedId == R.id.choose_female_rb) {
					sex = "2";
				}
			}
		});
		// Switching to alive also clears the death date, so a date entered earlier is not sent
		// with a living member.
		islivenoew_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.not_livenow_rb:
					dday_rl.setVisibility(View.VISIBLE);
					liveNow = "1";
					break;
				case R.id.livenow_rb:
					dday_rl.setVisibility(View.GONE);
					liveNow = "0";
					dday_tv.setText("");
					break;
				}
			}
		});

		add_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goAdd();
			}
		});
	}

	private void initActivities() {
		add_bt = (Button) view.findViewById(R.id.add_btn);
		// Disabled while the relation is still loading; only handler case 0 can re-enable it.
		add_bt.setEnabled(false);
		add_bt.setText("正在获取该成员家庭成员关系中..");
		name_et = (EditText) view.findViewById(R.id.name_et);
		nick_et = (EditText) view.findViewById(R.id.nick_et);
		choose_birthday_tv = (EditText) view.findViewById(R.id.choose_birthday_tv);
		birth_place_et = (EditText) view.findViewById(R.id.birth_place_et);
		dday_tv = (EditText) view.findViewById(R.id.dday_tv);
		personal_desc_et = (EditText) view.findViewById(R.id.personal_desc_et);
		sex_rg = (RadioGroup) view.findViewById(R.id.sex_rg);
		islivenoew_rg = (RadioGroup) view.findViewById(R.id.islivenoew_rg);
		choose_male_rb = (RadioButton) view.findViewById(R.id.choose_male_rb);
		choose_female_rb = (RadioButton) view.findViewById(R.id.choose_female_rb);
		orther_username = (TextView) view.findViewById(R.id.orther_username);
		not_livenow_rb = (RadioButton) view.findViewById(R.id.not_livenow_rb);
		livenow_rb = (RadioButton) view.findViewById(R.id.livenow_rb);
		orther_rl = (RelativeLayout) view.findViewById(R.id.orther_rl);
		user_img_rl = (RelativeLayout) view.findViewById(R.id.user_img_rl);
		main = (RelativeLayout) view.findViewById(R.id.main);
		dday_rl = (RelativeLayout) view.findViewById(R.id.dday_rl);
		choose_sex = (TextView) view.findViewById(R.id.choose_sex);
		fixation_sex = (TextView) view.findViewById(R.id.fixation_sex);
		orther_name = (TextView) view.findViewById(R.id.orther_name);
		message = (TextView) view.findViewById(R.id.message);
		user_img = (ImageView) view.findViewById(R.id.user_img);
		bdate = (ImageButton) view.findViewById(R.id.bdate);
		ddate_img = (ImageButton) view.findViewById(R.id.ddate_img);
	}

	private void initData() {
		myFamilyMemberListI = new MyFamilyMemberListI() {
			@Override
			public void deleteMember(FamilyMember familyMember,int position) {
			}

			@Override
			public void editMember(FamilyMember familyMember,int position) {
			}
		};
		// Defaults to a living male; the handler overrides sex once it knows which parent slot is
		// free.
		sex = "1";
		liveNow = "0";
		fixation_sex.setVisibility(View.VISIBLE);
		fixation_sex.setText("正在获取该成员家庭成员关系中..");
		orther_rl.setVisibility(View.GONE);
		dday_rl.setVisibility(View.GONE);
		// The gender choice stays hidden unless the handler finds that both parent slots are
		// empty.
		sex_rg.setVisibility(View.GONE);
		user_img.setScaleType(ImageView.ScaleType.FIT_XY);
		user_img_rl.setEnabled(false);
		GlideUtil.setCircleResourceWithGlide(user_img, getActivity(), R.drawable.up_image);
	}

	private void goAdd() {
		// 添加父母成员
		String birthday = choose_birthday_tv.getText().toString().trim();
		// An empty birthday is accepted; otherwise DateUtils.idDate must accept it.
		if( StrUtil.isEmpty(birthday) || DateUtils.idDate(birthday) ) {
			 
			 String dday = dday_tv.getText().toString().trim();
			 // The death date is checked only for a deceased member. With liveNow "0" the first
			 // test already passes, so any death-date text is ignored.
			 if( !"1".equals(liveNow) || StrUtil.isEmpty(dday) || DateUtils.idDate(dday) ) {
				 
				 // Sends every form field as a query parameter. sex is sent twice, as sex and
				 // type, and user_img is null when no avatar was uploaded.
				 new MyRequest("http://203.0.113.1:80/appFamilyMember/getParents",HttpMethod.POST,getActivity())
				.setNeedProgressDialog(true)
				.setProgressMsg("添加中..")
				.setOtherErrorShowMsg("添加失败")
				.addQueryStringParameter("self_id", addFamilyMemberActivity.familyMember.getMemberId())
				.addQueryStringParameter("family_tree_id",addFamilyMemberActivity.familyMember.getFamily_tree_id())
				.addQueryStringParameter("account_id", addFamilyMemberActivity.user.getSys_account_id())
				.addQueryStringParameter("username", name_et.getText().toString())
				.addQueryStringParameter("nickname", nick_et.getText().toString())
				.addQueryStringParameter("sys_desc", personal_desc_et.getText().toString())
				.addQueryStringParameter("sex", sex)
				.addQueryStringParameter("user_img", user_img_url)
				.addQueryStringParameter("livenow", liveNow)
				.addQueryStringParameter("birthday", choose_birthday_tv.getText().toString())
				.addQueryStringParameter("dday", dday_tv.getText().toString())
				.addQueryStringParameter("birth_place", birth_place_et.getText().toString())
				.addQueryStringParameter("dpostion", null)
				.addQueryStringParameter("type", sex)
				.execute(new InternetCallBack<String>(){

					@Override
					public void onSuccess(String arg0) {
						// The server "message" is always shown. Only a true "result" flags the
						// family tree for refresh, returns its id with result code
						// Constants.ADDMEMBER and closes the activity.
						JSONObject obj = JSON.parseObject(arg0);
						MyToast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT);
						if( obj.getBoolean("result") ) {
							MyApplication.FamilyTreeRefresh=true;
							Intent mIntent = new Intent();
							mIntent.putExtra("family_tree_id", addFamilyMemberActivity.familyMember.getFamily_tree_id());
							getActivity().setResult(Constants.ADDMEMBER, mIntent);
							ScreenUtil.finishActivity(getActivity(), true);
						}
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						MyToast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT);
					}});
				 
			 }else {
				 MyToast.makeText(getActivity(), "离世日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
			 }
		}else {
			MyToast.makeText(getActivity(), "出生日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a new polling thread, so the form state is rebuilt from
		// memberRelation each time the fragment comes back.
		getMemberRelation();
	}

	public void getMemberRelation(){
		// Polls every 500 ms while i runs from 0 to 5000, which gives up to 11 checks and 5500 ms
		// of sleep before timing out. An interrupted sleep does not advance i.
		new Thread(){public void run() {
			int maxWait=5000;
			// 最多等待约5秒，等待家庭成员关系加载完成
			for(int i=0;i<=maxWait;){
				if (addFamilyMemberActivity.memberRelation==null) {
					try {
						Thread.sleep(500);
						i+=500;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else {
					// Hands off to the handler so the views are changed on the main thread rather
					// than on this worker thread.
					handler.sendMessage(handler.obtainMessage(0));
					return;
				}
			}
			// Reached only after every check found memberRelation null.
			handler.sendEmptyMessage(2);
		};}.start();
	}
	/**
	 * Built with the no-argument constructor on the thread that creates the fragment, so messages
	 * run on that thread's Looper, where the views live.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Case 0 opens the form when at least one of the father and mother ids is empty;
				// when both are filled, the else branch locks it.
				if (StrUtil.isEmpty(addFamilyMemberActivity.memberRelation.getFather_id())
						|| StrUtil.isEmpty(addFamilyMemberActivity.memberRelation.getMother_id())) {
					add_bt.setEnabled(true);
					add_bt.setText("确认添加");
					// A known father means only a mother can be added, so the gender is fixed to
					// "2" and the father's name and id are shown on the other-parent row.
					if (!StrUtil.isEmpty(addFamilyMemberActivity.memberRelation.getFather_id())) {
						choose_sex.setText("添加母亲：");
						fixation_sex.setVisibility(View.VISIBLE);
						fixation_sex.setText("女");
						orther_rl.setVisibility(View.GONE);
						sex_rg.setVisibility(View.GONE);
						orther_name.setText("父亲姓名：");
						sex = "2";
						user_img_rl.setEnabled(true);
						message.setVisibility(View.GONE);
						orther_username.setText(StrUtil.getEmptyStr(addFamilyMemberActivity.memberRelation.getFathername()));
						orther_username.setTag(addFamilyMemberActivity.memberRelation.getFather_id());
					}
					// A known mother means only a father can be added, so the gender is fixed to
					// "1".
					if (!StrUtil.isEmpty(addFamilyMemberActivity.memberRelation.getMother_id())) {
						choose_sex.setText("添加父亲：");
						fixation_sex.setVisibility(View.VISIBLE);
						fixation_sex.setText("男");
						sex = "1";
						orther_rl.setVisibility(View.GONE);
						sex_rg.setVisibility(View.GONE);
						orther_name.setText("母亲姓名：");
						message.setVisibility(View.GONE);
						user_img_rl.setEnabled(true);
						orther_username.setText(StrUtil.getEmptyStr(addFamilyMemberActivity.memberRelation.getMothername()));
						orther_username.setTag(addFamilyMemberActivity.memberRelation.getMother_id());
					}
					if ((StrUtil.isEmpty(addFamilyMemberActivity.memberRelation.getFather_id())
							&& StrUtil.isEmpty(addFamilyMemberActivity.memberRelation.getMother_id()))) {
						choose_sex.setText("添加父母：");
						fixation_sex.setVisibility(View.GONE);
						orther_rl.setVisibility(View.GONE);
						user_img_rl.setEnabled(true);
						message.setVisibility(View.VISIBLE);
						// With both slots empty, the gender is read from the current radio state
						// so that sex matches what the user sees.
						sex = choose_female_rb.isChecked() ? "2" : "1";
						sex_rg.setVisibility(View.VISIBLE);

					}
				}else{
					add_bt.setEnabled(false);
					add_bt.setText("该成员已有父母，无法添加");
					fixation_sex.setVisibility(View.VISIBLE);
					fixation_sex.setText("该成员已有父母，无法添加");
					orther_rl.setVisibility(View.GONE);
					sex_rg.setVisibility(View.GONE);
					message.setVisibility(View.GONE);
					user_img_rl.setEnabled(false);
					sex="1";
				}
				break;
			case 1:
				// Carries the cropped avatar file posted by getQiNiuToken once a token has
				// arrived.
				goToUpdateUserImg((File) msg.obj);
				break;
			case 2:
				// Timeout state: adding and avatar changes stay disabled.
				add_bt.setEnabled(false);
				add_bt.setText("获取家族关系失败，无法添加");
				user_img_rl.setEnabled(false);
				message.setVisibility(View.GONE);
				fixation_sex.setVisibility(View.VISIBLE);
				fixation_sex.setText("获取家族关系失败，无法添加");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a bottom sheet with album, camera and cancel buttons. It is full screen width and one
	 * third of the screen height, and it dims the activity window while open.
	 */
	private void showPopueWindow() {
		// 一. 加载视图
		View popView = View.inflate(getContext(), R.layout.popuewindow, null);
		// 取出所有视图
		Button bt_album = (Button) popView.findViewById(R.id.btn_pop_album);
		Button bt_camera = (Button) popView.findViewById(R.id.btn_pop_camera);
		Button bt_cancle = (Button) popView.findViewById(R.id.btn_pop_cancel);
		// 二. 设置 pop 的宽高
		// 2.1 获取到屏幕的宽度（像素）px值
		int weight = getResources().getDisplayMetrics().widthPixels;
		// 高度为屏幕高度的三分之一
		int height = getResources().getDisplayMetrics().heightPixels * 1 / 3;
		// 三. 创建 popuewindow
		final PopupWindow popupWindow = new PopupWindow(popView, weight, height);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// 四. 设置使 popuewindow 获取焦点，防止点击 popuewindow 外部区域进行响应的操作
		popupWindow.setFocusable(true);
		// 设置点击 popuewindow 外部区域自动让 popuewindow 消失
		popupWindow.setOutsideTouchable(true);

		// 五. 对pop窗口上的视图进行操作
		// 1. 对各项视图进行监听响应
		bt_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fresh original and crop files are created before each pick; if that fails, the
				// picker is not started, but the popup still closes.
				if (initFileAndUriSuccess()) {
					toGallery();
				}
				popupWindow.dismiss();
			}
		});

		bt_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (initFileAndUriSuccess()) {
					try {
						toCamera();
					} catch (Exception e) {
						MyToast.makeText(getActivity(), "打开相机失败，无权限打开，请在系统中打开权限", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
				popupWindow.dismiss();
			}
		});

		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 六. 对pop窗口自身产生的影响进行操作
		// 1. 监听当pop窗口隐藏时候将设置的窗口透明度恢复不透明（既有明度）
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full window brightness on every dismissal, whichever button or outside
				// touch caused it.
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

		// 七. 设置当pop窗口被响应时修改窗口的明度（透明度）
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);

		// 八. 显示该窗口
		popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 20);
	}

	/**
	 * Request codes that route each result in onActivityResult; REQUEST_PERMISSION matches the
	 * code used for the permission request.
	 */
	public static final int REQUEST_PERMISSION = 0;
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	public static final int REQUEST_CROP = 3;
	/**
	 * The original and crop files are recreated with a shared timestamp on every album or camera
	 * choice, and onActivityResult deletes them on any non-OK result.
	 */
	private File mImageFile;
	private Uri mImageUri;
	private File mCropFile;
	private Uri mCropUri;
	private FamilyLiteOrm mDataBaseUser;
	private UserEntity user;

	private void initRequestPermissions() {
		// 属于危险权限必须要动态申请
		String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
		// 检查相机权限
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Asks for both storage and camera when either one is missing; the outcome arrives in
			// onRequestPermissionsResult.
			ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_PERMISSION);
		}
	}

	private boolean initFileAndUriSuccess() {
		boolean flag = false;
		Long time = System.currentTimeMillis();
		// Files are named from the current time in milliseconds, for example Origin_<millis>.jpeg
		// and Crop_<millis>.jpeg in the external storage root, so each pick gets new names.
		mImageFile = new File(Environment.getExternalStorageDirectory(), "Origin_" + time + ".jpeg");
		mCropFile = new File(Environment.getExternalStorageDirectory(), "Crop_" + time + ".jpeg");
		try {
			mImageFile.createNewFile();
			mCropFile.createNewFile();
			mImageUri = FileUtil.getOriginalUriFromFile(getActivity(), mImageFile);
			mCropUri = Uri.fromFile(mCropFile);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "为照片预备文件出错", Toast.LENGTH_SHORT).show();
		} finally {
			// Returning from finally means that any exception above, including from the Uri
			// helpers, ends in false after the toast.
			return flag;
		}
	}

	/**
	 * 启动相机
	 */
	private void toCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cameraIntent.putExtra("return-data", false);
		// The camera writes the full-size photo into mImageFile through mImageUri instead of
		// returning a thumbnail.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(cameraIntent, REQUEST_CAMERA);
	}

	/**
	 * 启动图库
	 */
	private void toGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");
		startActivityForResult(galleryIntent, REQUEST_GALLERY);
	}

	/**
	 * Asks the system crop activity for a square crop scaled to outputX by outputY, written to
	 * mCropUri and delivered under requestCode.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动裁剪
	 */
	private void toCrop(Uri uri) {

		// Unlike cropImage, this sets no aspect ratio or output size.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		startActivityForResult(cropIntent, REQUEST_CROP);
	}

	/**
	 * Activity 返回结果
	 *
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回的 Intent 对象
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancel or failure, at any of the camera, gallery or crop stages, removes both
		// prepared files and stops the chain.
		if (resultCode != Activity.RESULT_OK) {
			// 如果返回码不对，将已经新建的相片文件删除
			mImageFile.delete();
			mCropFile.delete();
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			// A content Uri for the photo is passed to the crop activity, which then produces a
			// 240x240 crop into mCropFile.
			Uri uri_camera = FileUtil.getContentUriFromFile(getActivity(), mImageFile);
			cropImage(uri_camera, 240, 240, REQUEST_CROP);
			// 裁剪后的文件为mCropFile
			break;
		case REQUEST_GALLERY:
			// The gallery returns the chosen image's own Uri, which is cropped into mCropFile in
			// the same way.
			Uri uri_gallery = data.getData();
			cropImage(uri_gallery, 240, 240, REQUEST_CROP);
			break;
		case REQUEST_CROP:
			try {
				// Once cropped, the original photo is no longer needed; the crop file is shown at
				// once and then uploaded.
				mImageFile.delete(); // 将直接拍出的图片删除
				user_img.setScaleType(ImageView.ScaleType.FIT_XY);		//图片充满父布局
				GlideUtil.setImgCircleFileWithGlide(user_img, getActivity(), mCropFile);
				getQiNiuToken(mCropFile);		//获取七牛的token
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 获取七牛的token，用于上传头像
	 * @param file
	 */
	public void getQiNiuToken(final File file){
		new MyRequest("http://203.0.113.1:80/appsavephoto/getQiNiuToken",HttpMethod.POST,getActivity())
		.setNeedProgressDialog(false)
		.setOtherErrorShowMsg("上传头像失败")
		.execute(new InternetCallBack<String>(){

			@Override
			public void onSuccess(String arg0) {
				JSONObject obj = JSON.parseObject(arg0);
				// Only a true result with a non-empty "data" token continues to upload. Every
				// other outcome shows the failure toast.
				if( obj.getBoolean("result") ){
					token = obj.getString("data");
					if( !StrUtil.isEmpty(token) ) {
						// Passes the file through the handler, so compression and upload start on
						// the main thread in case 1.
						handler.sendMessage(handler.obtainMessage(1, file));
						return;
					}
				}
				MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
			}
		});
	}

	public void goToUpdateUserImg(final File file) {
		// Compresses the crop before upload; if the compressed file does not exist, nothing
		// further happens and no message is shown.
		final File compressFile = CompressHelper.getDefault( getActivity().getApplicationContext() ).compressToFile(file);
		if( compressFile.exists() ) {
			// Asks the server to delete the previously uploaded avatar named by user_img_url. On
			// the first upload that value is still null.
			new MyRequest("http://203.0.113.1:80/appsavephoto/deleteFileQiNiu",HttpMethod.POST,getActivity())
			.setNeedProgressDialog(false)
			.setOtherErrorShowMsg("上传头像失败")
			.addQueryStringParameter("fileName", user_img_url)
			.execute(new InternetCallBack<String>(){

				@Override
				public void onSuccess(String arg0) {
					JSON.parseObject(arg0);
					// The upload starts only inside the delete call's success callback, so a
					// failed delete also skips the upload.
					Configuration config = new Configuration.Builder().zone(FixedZone.zone2).build();
					UploadManager uploadManager = new UploadManager(config);
					// A null key lets the upload service choose the stored name; the "hash" it
					// returns is what becomes user_img_url.
					String key = null;
					uploadManager.put(compressFile, key, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
							if (responseInfo.isOK()) {
								try {
									user_img_url = responseInfo.response.getString("hash");
								} catch (Exception e) {
									e.printStackTrace();
								}

								GlideUtil.setImgCircleFileWithGlide(user_img, getActivity(), mCropFile);
								file.delete();
								MyToast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT);
								Log.i("qiniu", "Upload Success");
							} else {
								// A failed upload clears the reference, so goAdd sends no avatar
								// instead of the previous one.
								user_img_url = null;
								MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
								Log.i("qiniu", responseInfo.error);
							}
						}
					}, null);
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
				}
			});

		}
	}

	/**
	 * 申请权限结果回调
	 *
	 * @param requestCode 请求码
	 * @param permissions 权限
	 * @param grantResults 受否授予权限
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSION:
			// Only the first result, storage as the first entry in the request, is checked before
			// the denial toast is shown.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				Toast.makeText(getActivity(), "你拒绝了本地文件读取权限，所以不能进行相片操作", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Closes the database opened in onActivityCreated before the fragment is torn down.
		if (mDataBaseUser != null)mDataBaseUser.closeDB();
		super.onDestroy();
	}

}
