/*
 * Builds the personal center tab. onCreateView binds the views, attaches the listeners, fills an
 * eight-row menu list and a four-cell shortcut grid, and creates the WeChat and QQ SDK handles.
 * onResume reloads the saved user from the local "User.db" each time, so the header text, the
 * avatar and the login checks in the click handlers follow the current login state. Rows that need
 * an account toast "please log in first" when no user is stored; the share, notification and
 * settings rows do not check. On the first window focus, a guide highlighting the user header is
 * shown through views held by MainActivity.instatnce, and a shared-preference flag stops it from
 * showing again.
 */
package com.example.kstxservice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kstxservice.adapter.PersonalTitleListAdapter;
import com.example.kstxservice.adapter.ShortCutGridViewAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.PersonalListTitle;
import com.example.kstxservice.entity.ShortcutInEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.interfaces.IOnFocusListenable;
import com.example.kstxservice.ui.HelpAndFeedBackActivity;
import com.example.kstxservice.ui.InviteFriendsActivity;
import com.example.kstxservice.ui.LoginActivity;
import com.example.kstxservice.ui.MainActivity;
import com.example.kstxservice.ui.MyFamilyListActivity;
import com.example.kstxservice.ui.MyGridView;
import com.example.kstxservice.ui.MyIntegralActivity;
import com.example.kstxservice.ui.MyOralHistoriesActivity;
import com.example.kstxservice.ui.MyPhotoHistoryActivity;
import com.example.kstxservice.ui.MySapceActivity;
import com.example.kstxservice.ui.MyVideoActivity;
import com.example.kstxservice.ui.PayRecordActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.SetActivity;
import com.example.kstxservice.ui.UserInfoActivity;
import com.example.kstxservice.ui.UserStoryActivity;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.AppUtil;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
import com.example.kstxservice.utils.share.ShareUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterFragment extends Fragment implements
		IOnFocusListenable {

	private TopBar topBar;
	private List<ShortcutInEntity> shortCutEntityList;
	private MyGridView shortcut_in;
	private ListView titleLV;
	private List<PersonalListTitle> titleList;
	private View view;
	private IWXAPI api;
	private ImageView userImg;
	/**
	 * Opened again on every initUserData, closed before it is replaced, and closed in onDestroy.
	 */
	private FamilyLiteOrm mDatabase;
	/**
	 * Null means nobody is logged in. Every click handler reads it when clicked, and only
	 * initUserData sets it.
	 */
	private UserEntity user;
	private TextView user_name;
	private TextView user_desc;
	private Tencent mTencent;
	private RelativeLayout userRL;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal_center_fragment, container,
				false);
		// initView must run first because the other setup methods use the bound views. The
		// listeners may be attached before the user is loaded, since they read user only at click
		// time.
		initView();
		addListener();
		initData();
		initShortCutInAndBanner();
		// The WeChat handle is used only by the share row, position 1 of the menu list.
		api = WXAPIFactory.createWXAPI(getActivity(),
				"YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getActivity());
		return view;
	}

	/**
	 * The order of the adds below fixes each row's position, which the titleLV click switch
	 * matches. For example, index 0 opens the family list and index 7 opens settings. Reordering
	 * the adds without changing the switch sends clicks to the wrong screen.
	 */
	private void initData() {
		topBar.setTitleText("个人中心");
		titleList = new ArrayList<>();
		PersonalListTitle myFamilyTree = new PersonalListTitle(
				R.drawable.family_tree, "我的家谱", R.drawable.btn_into_3x);
		PersonalListTitle shareDownload = new PersonalListTitle(
				R.drawable.share_download, "分享下载", R.drawable.btn_into_3x);
		PersonalListTitle inviteFriends = new PersonalListTitle(
				R.drawable.invite_friends, "邀请好友", R.drawable.btn_into_3x);
		PersonalListTitle mySpace = new PersonalListTitle(
				R.drawable.myspace_out, "我的空间", R.drawable.btn_into_3x);
		PersonalListTitle myIntegral = new PersonalListTitle(
				R.drawable.my_integral, "我的积分", R.drawable.btn_into_3x);
		PersonalListTitle payRecord = new PersonalListTitle(
				R.drawable.pay_record, "交易记录", R.drawable.btn_into_3x);
		PersonalListTitle nofication = new PersonalListTitle(
				R.drawable.nofication, "通知", R.drawable.btn_into_3x);
		PersonalListTitle operation = new PersonalListTitle(R.drawable.set,
				"设置", R.drawable.btn_into_3x);
		titleList.add(myFamilyTree);
		titleList.add(shareDownload);
		titleList.add(inviteFriends);
		titleList.add(mySpace);
		titleList.add(myIntegral);
		titleList.add(payRecord);
		titleList.add(nofication);
		titleList.add(operation);
		titleLV.setAdapter(new PersonalTitleListAdapter(titleList, getActivity(),
				1));
		topBar.setLeftVisibility(View.INVISIBLE);
		topBar.setRightVisibility(View.INVISIBLE);
	}
	
	private void initUserData() {
		// The previous handle is closed so that repeated resumes do not leave earlier database
		// instances open.
		if (mDatabase != null) {
			mDatabase.closeDB();
		}
		mDatabase = new FamilyLiteOrm(getActivity(), "User.db");
		// No stored user gives null, and the header then switches to the logged-out state.
		user = mDatabase.getUser(UserEntity.class);
		if (user == null) {
			// The placeholder is set directly and then again through Glide as a circular image.
			userImg.setImageResource(R.drawable.user_img);
			user_name.setText("未登录");
			user_desc.setText("请先登录");
			GlideUtil.setCircleResourceWithGlide(userImg, getActivity(),
					R.drawable.user_img);
		} else {
			if (StrUtil.isEmpty(user.getUsername())) {
				user_name.setText("未知");
			} else {
				user_name.setText(user.getUsername());
			}
			if (StrUtil.isEmpty(user.getSys_desc())) {
				user_desc.setText("请先完善资料");
			} else {
				user_desc.setText(user.getSys_desc());
			}
			// The avatar is replaced only when the stored user has an image path; otherwise the
			// view keeps the image it already shows. The path is appended to a fixed image host.
			if (!TextUtils.isEmpty(user.getUser_img())) {
				GlideUtil.setImgCircle(userImg, getActivity(), "http://images.example/"
						+ user.getUser_img(), R.drawable.user_img);
			}
		}
	}

	private void initView() {
		topBar = (TopBar) view.findViewById(R.id.topBar);
		userImg = (ImageView) view.findViewById(R.id.user_img);
		userImg.setImageResource(R.drawable.user_img);
		userImg.setScaleType(ImageView.ScaleType.FIT_XY);
		shortcut_in = (MyGridView) view.findViewById(R.id.shortcut_in);
		titleLV = (ListView) view.findViewById(R.id.operation);
		userRL = (RelativeLayout) view.findViewById(R.id.user_layout);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_desc = (TextView) view.findViewById(R.id.user_desc);
	}

	/**
	 * The grid positions follow the add order below: 0 opens UserStoryActivity, 1
	 * MyPhotoHistoryActivity, 2 MyVideoActivity and 3 MyOralHistoriesActivity, matching the
	 * shortcut_in click switch.
	 */
	private void initShortCutInAndBanner() {
		ShortcutInEntity story = new ShortcutInEntity(R.drawable.my_history,
				"我的记事");
		ShortcutInEntity galary = new ShortcutInEntity(R.drawable.galary,
				"我的相册");
		ShortcutInEntity video = new ShortcutInEntity(R.drawable.video, "我的视频");
		ShortcutInEntity ebook = new ShortcutInEntity(R.drawable.ebook, "我的书籍");
		shortCutEntityList = new ArrayList<>();
		shortCutEntityList.add(story);
		shortCutEntityList.add(galary);
		shortCutEntityList.add(video);
		shortCutEntityList.add(ebook);
		shortcut_in.setAdapter(new ShortCutGridViewAdapter(getActivity(),
				shortCutEntityList));
	}

	public void onClicked(View view) {

	}

	private void addListener() {
		shortcut_in
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every grid cell needs a logged-in user, and any position above 3 is
						// ignored.
						switch (position) {
						case 0:// 记事
							if (user == null) {
								MyToast.makeText(getActivity(), "请先登录",
										Toast.LENGTH_SHORT);
							} else {
								ScreenUtil.startActivity(getActivity(),
										UserStoryActivity.class, false, false);
							}
							break;
						case 1:// 我的照片
							if (user == null) {
								MyToast.makeText(getActivity(), "请先登录",
										Toast.LENGTH_SHORT);
							} else {
								Intent intent = new Intent(getActivity(),
										MyPhotoHistoryActivity.class);
								startActivity(intent);
							}
							break;
						case 2:// 我的视频
							if (user == null) {
								MyToast.makeText(getActivity(), "请先登录",
										Toast.LENGTH_SHORT);
							} else {
								Intent intent = new Intent(getActivity(),
										MyVideoActivity.class);
								startActivity(intent);
							}
							break;
						case 3:// 我的口述史
							if (user == null) {
								MyToast.makeText(getActivity(), "请先登录",
										Toast.LENGTH_SHORT);
							} else {
								Intent intent = new Intent(getActivity(),
										MyOralHistoriesActivity.class);
								startActivity(intent);
							}
							break;
						default:
							break;
						}
					}
				});
		titleLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:// 我的家谱
					if (user == null) {
						MyToast.makeText(getActivity(), "请先登录",
								Toast.LENGTH_SHORT);
					} else {
						Intent intentFamilyList = new Intent(getActivity(),
								MyFamilyListActivity.class);
						// The family list is started for a result with Constants.MAINACTIVITY as
						// the request code, unlike the other rows, which start their screens
						// without a result.
						startActivityForResult(intentFamilyList, Constants.MAINACTIVITY);
					}
					break;
				case 1:
					// Sharing works without a login. It builds a share bean with a title, a
					// description, a download link and the logo, and passes it to WeChat through
					// the api created in onCreateView.
					ShareUtils.weiChatFriends(getActivity(), api,
							(new ShareUtils()).new ShareBean(
									"我的家史馆",
									"点此链接可下载《我的家史馆》APP",
									"http://download.example",
									R.drawable.logo), null, null, "0");
					break;
				case 2:
					if (user == null) {
						MyToast.makeText(getActivity(), "请先登录",
								Toast.LENGTH_SHORT);
					} else {
						ScreenUtil.startActivity(getActivity(),
								InviteFriendsActivity.class, false, false);
					}
					break;
				case 3:// 我的空间
					if (user == null) {
						MyToast.makeText(getActivity(), "请先登录",
								Toast.LENGTH_SHORT);
					} else {
						ScreenUtil.startActivity(getActivity(),
								MySapceActivity.class, false, false);
					}
					break;
				case 4:
					if (user == null) {
						MyToast.makeText(getActivity(), "请先登录",
								Toast.LENGTH_SHORT);
					} else {
						ScreenUtil.startActivity(getActivity(),
								MyIntegralActivity.class, false, false);
					}
					break;

				case 5:
					if (user == null) {
						MyToast.makeText(getActivity(), "请先登录",
								Toast.LENGTH_SHORT);
					} else {
						ScreenUtil.startActivity(getActivity(),
								PayRecordActivity.class, false, false);
					}
					break;
				case 6:
					// The notification row reuses HelpAndFeedBackActivity. It passes a "title"
					// extra and a "page" extra set to PERSONALCENTERFRAGMENT so that screen can
					// tell where it was opened from.
					Intent intent = new Intent(getActivity(),
							HelpAndFeedBackActivity.class);
					intent.putExtra("title", "通知");
					intent.putExtra("page", Constants.PERSONALCENTERFRAGMENT);
					ScreenUtil.startActivity(getActivity(), intent, true, false);

					break;
				case 7:
					Intent intentSet = new Intent(getActivity(), SetActivity.class);
					startActivity(intentSet);
					break;
				default:
					break;
				}
			}
		});

		userRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header opens the login screen when no user is stored and the user info
				// screen otherwise.
				if (user == null) {// 去登录
					ScreenUtil.startActivity(getActivity(), LoginActivity.class,
							true, false);
				} else {
					ScreenUtil.startActivity(getActivity(),
							UserInfoActivity.class, true, false);
				}

			}
		});

	}

	public void setLoginView(boolean isLogin) {

	}

	public void hidePersonalPart() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the handle opened by the last initUserData.
		if (mDatabase != null) {
			mDatabase.closeDB();
		}
	}

	@Override
	public void onResume() {
		// The user is reloaded on every resume, so coming back from LoginActivity or
		// UserInfoActivity refreshes the header and the login checks.
		initUserData();
		super.onResume();
	}

	public void onMyResume() {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The flag is stored as a string and read with a default of "true", so the first focus
		// gain shows the guide. Boolean.valueOf turns any value other than "true", ignoring case,
		// into false, so after "false" is saved later focus changes skip the guide.
		if (hasFocus
				&& Boolean.valueOf(AppUtil.getSPStringByKey(getActivity(),
						"firstUse", "PersonalCenterFragment", "true"))) {
			showGuideView();
			AppUtil.saveSPMsgString(getActivity(), "firstUse",
					"PersonalCenterFragment", "false");
		}
	}

	public void showGuideView() {
		// The guide reads and changes notice_msg, guideView and tipTextView through the static
		// MainActivity.instatnce, then highlights the user header layout.
		MainActivity.instatnce.notice_msg.setText("点此处去登录/注册");
		MainActivity.instatnce.guideView.setTipView(
				MainActivity.instatnce.tipTextView, 400, 200);
		MainActivity.instatnce.guideView.setHighLightView(userRL);

	}
}
