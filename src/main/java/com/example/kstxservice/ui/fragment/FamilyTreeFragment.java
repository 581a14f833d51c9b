/*
 * Shows a family tree fetched from the server, caches its members in a local database, and lets
 * the user zoom, refocus and act on members. Loading starts from setPermissions in onCreateView,
 * from onMyResume, or from returning activities, and each of these passes through
 * getFamilyDataAndSet, which decides from MyApplication flags whether getData must refetch.
 * getData replaces the cached table and calls setData, which reads the member at
 * MyApplication.star and hands it to the tree view. Tapping a different member moves
 * MyApplication.star to it and redraws the tree. Tapping the selected member opens an action menu
 * whose entries launch edit screens, send an SMS invitation or delete the member on the server and
 * then reload.
 */
package com.example.kstxservice.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.DefaultAlertDialog;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.familyatlasutils.OnFamilySelectListener;
import com.example.kstxservice.familyatlasutils.ToastMaster;
import com.example.kstxservice.interfaces.IOnFocusListenable;
import com.example.kstxservice.interfaces.MyOnclickListenser;
import com.example.kstxservice.internets.ConnectSetDialog;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.AddFamilyMemberActivity;
import com.example.kstxservice.ui.MainActivity;
import com.example.kstxservice.ui.MemberInfoActivity;
import com.example.kstxservice.ui.MemberStoryActivity;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.MyFamilyMemberListActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.familytreeatlas.FamilyTreeView;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.AppUtil;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.viewutils.popuewindow.HintPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

public class FamilyTreeFragment extends Fragment implements IOnFocusListenable {
    /**
     * Set to the newest instance in onCreateView, so it refers to whichever fragment inflated its
     * view last.
     */
    public static FamilyTreeFragment instance;
    private Button btnEnlarge, btnShrinkDown;
    private FamilyTreeView ftvTree;
    /**
     * mDatabase is the local member cache and is created in onCreateView; mDatabaseUser opens
     * User.db and is reopened on every getData call. Both are closed in onDestroy.
     */
    private FamilyLiteOrm mDatabase, mDatabaseUser;
    private ListView progressLv;
    private TopBar topBar;
    View view;
    public View viewMemberNotice;
    private ImageView lock_refresh, refresh;
    private HintPopupWindow hintPopupWindow;//更多弹窗
    public static final String HAVE_FOSTER_PARENT = "have_foster_parent";
    private final static int REQUEST_TO_SETTING = 0;
    protected String[] permissions = {};
    protected String[] refuseTips = {};
    /**
     * Reset to false by setData; while it is false, member taps redraw the tree and the zoom
     * buttons respond.
     */
    private boolean haveFosterParent = false;//是否有干预父子关系
    private boolean loginResult = false;//登录返回结果
    private boolean isInFamily = false;//加载家谱时，是否登录账号的家谱
    /**
     * Holds the tree id of the last successful load. The empty start value differs from any
     * non-empty MyApplication.familyTreeId, so the first FamilyTreeNeedRefresh check always
     * fetches.
     */
    private String currentFamilyTreeID = "";
    private String userID;
    /**
     * The member whose subtree is drawn; the popup actions, the list button and the invitation SMS
     * all read it.
     */
    private FamilyMember mFamilyMember;
    /**
     * The logged-in account read from User.db in getData; it is null when nothing is stored, which
     * blocks the edit menu.
     */
    private UserEntity user;
    /**
     * Handles member taps from the tree view. A tap on the already selected member opens the
     * action menu, but only after checking that a member is loaded, that a user is logged in and
     * that the member belongs to the user's family. Any other tap refocuses the tree on the tapped
     * member.
     */
    private OnFamilySelectListener familySelect = new OnFamilySelectListener() {
        @Override
        public void onFamilySelect(FamilyMember family, View view) {
            //判断当前是不是被点击
            if (family.isSelect()) {
                if (mFamilyMember == null) {
                    MyToast.makeText(getActivity(), "当前家谱无成员..", Toast.LENGTH_SHORT);
                    return;
                }
                if (user == null) {
                    MyToast.makeText(getActivity(), "当前未登陆，无编辑权限", Toast.LENGTH_SHORT);
                    return;
                }

                // Boolean.valueOf on a String is true only for "true" ignoring case, so null or
                // any other value denies editing.
                if (Boolean.valueOf(mFamilyMember.getIsInfamily())) {

                    if (mFamilyMember != null) {
                        showPopueWindow(view);
                    }

                } else {
                    MyToast.makeText(getActivity(),"无编辑权限..",Toast.LENGTH_SHORT);
                }
            } else {
                String currentFamilyId = family.getMemberId();
                //保存前一个焦点成员id
                if (!hasChangedStar) {
                    MyApplication.previousStar = MyApplication.star;
                    hasChangedStar = true;
                }
                MyApplication.star = currentFamilyId;
                //设置家谱数据
                mFamilyMember = mDatabase.getFamilyTreeById(currentFamilyId);
                if (mFamilyMember != null) {
                    if (haveFosterParent == false) {
                        ftvTree.setFamilyMember(mFamilyMember);
                    }
                }
            }
        }
    };

    //按钮放大，缩小事件
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Zoom clicks are ignored while haveFosterParent is true.
            if (!haveFosterParent) {
                switch (v.getId()) {
                    case R.id.btn_enlarge:
                        ftvTree.doEnlarge();
                        break;
                    case R.id.btn_shrink_down:
                        ftvTree.doShrinkDown();
                        break;
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_family_tree, container, false);

        // initViews must run before addListener, which configures topBar and the two refresh icons
        // that initViews looks up.
        initViews();
        addListener();
        // The cache is created before setPermissions because that call can reach getData at once,
        // and getData's success handler writes to mDatabase.
        mDatabase = new FamilyLiteOrm(getActivity());
        instance = this;
        String appName = getString(R.string.app_name);
        // permissions and refuseTips are parallel arrays: refuseTips[i] is the settings hint for
        // permissions[i]. setPermissions filters both together to keep that pairing.
        permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        refuseTips = new String[]{String.format("在设置-应用-%1$s-权限中开启存储权限，以正常使用该功能", appName)};

        setPermissions();//设置权限
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either database may be null, since mDatabaseUser exists only after getData has run.
        if (mDatabase != null) {

            mDatabase.closeDB();
        }

        if (mDatabaseUser != null) {
            mDatabaseUser.closeDB();
        }
    }

    private void initViews() {
        btnEnlarge = (Button) view.findViewById(R.id.btn_enlarge);
        btnShrinkDown = (Button) view.findViewById(R.id.btn_shrink_down);
        ftvTree = (FamilyTreeView) view.findViewById(R.id.ftv_tree);
        topBar = (TopBar) view.findViewById(R.id.topBar);
        lock_refresh = (ImageView) view.findViewById(R.id.lock_refresh);
        refresh = (ImageView) view.findViewById(R.id.refresh);
    }

    /**
     * Entry point for refreshing when the fragment comes back into view. The null check skips
     * calls that arrive before onCreateView has inflated the layout.
     */
    public void onMyResume() {

        if (view != null) {

            getFamilyDataAndSet();
        }
    }

    private void addListener() {
        topBar.setTitleText("家谱");
        topBar.setLeftVisibility(View.INVISIBLE);
        topBar.setRightText("列表");
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {

            }

            @Override
            public void rightBtnClick() {
                // With a loaded member, the button opens the member list and passes the tree id,
                // focus member, family flag and creator id; the returned result code is handled in
                // onActivityResult. Without a loaded member it retries the download instead.
                if (mFamilyMember != null && !StrUtil.isEmpty(mFamilyMember.getMemberId())) {
                    Intent intent = new Intent(getActivity(), MyFamilyMemberListActivity.class);
                    intent.putExtra("family_tree_id", mFamilyMember.getFamily_tree_id());
                    intent.putExtra("star", mFamilyMember.getStar());
                    intent.putExtra("isinfamily", Boolean.valueOf(mFamilyMember.getIsInfamily()));
                    intent.putExtra("familyCreaterId", mFamilyMember.getCreateUserId());
                    startActivityForResult(intent, Constants.FAMILYTREEFRAGMENT);

                } else {
                    getData();
                }
            }
        });
        lock_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guide text in showGuideView labels this icon as centering the focus member.
                ftvTree.lockRefresh();
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getData();
            }
        });
    }

    public void getData() {
        // The user database is closed and reopened on every fetch, so the user read below reflects
        // the latest stored login.
        if (mDatabaseUser != null) {
            mDatabaseUser.closeDB();
        }
        mDatabaseUser = new FamilyLiteOrm(getActivity(), "User.db");


        user = mDatabaseUser.getUser(UserEntity.class);


        MyRequest request = new MyRequest("http://203.0.113.10:80/appFamilyTree/getFamilyTree", HttpMethod.POST, getActivity());
        request.setNeedProgressDialog(true).setOtherErrorShowMsg("获取家谱成员信息失败").setProgressMsg("正在获取家谱成员信息");
        request.addQueryStringParameter("family_tree_id", MyApplication.familyTreeId);
        // account_id is sent as null when no user is stored, and the same tree is still requested.
        request.addQueryStringParameter("account_id", user == null ? null : user.getSys_account_id());

        request.execute(new InternetCallBack<String>() {
            @Override
            public void onSuccess(String response) {

                JSONObject json = JSON.parseObject(response);
                if (json.getBooleanValue("result")) {

                    List<FamilyMember> listResult = JSON.parseArray(json.getString("data"), FamilyMember.class);
                    // An empty or missing list leaves the cache, currentFamilyTreeID and both
                    // refresh flags untouched, so the next getFamilyDataAndSet call fetches again.
                    if (listResult != null && listResult.size() > 0) {
                        // The whole table is cleared before saving, so members removed on the
                        // server disappear from the cache.
                        mDatabase.deleteTable();
                        mDatabase.save(listResult);

                        currentFamilyTreeID = MyApplication.familyTreeId;
                        setData();
                        // Clearing both flags after a successful load stops getFamilyDataAndSet
                        // from refetching until they are set again.
                        MyApplication.FamilyTreeNeedRefresh = false;//回到初始值
                        MyApplication.FamilyTreeRefresh = false;
                    }
                }
                // The base class handler is called in every case, including when result is false
                // or the list is empty.
                super.onSuccess(response);
            }
        });

    }

    /**
     * Decides whether a reload is needed. Without a tree id it asks the user to log in and
     * switches the main screen to the personal center tab. FamilyTreeRefresh forces a fetch.
     * FamilyTreeNeedRefresh fetches only when the tree id changed: a current id "A" with a new id
     * "B" refetches, while "A" and "A" does nothing.
     */
    public void getFamilyDataAndSet() {
        if (StrUtil.isEmpty(MyApplication.familyTreeId)) {
            MyToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT);
            MainActivity.instatnce.personal_center.setChecked(true);
        } else {
            if (MyApplication.FamilyTreeRefresh) {
                getData();
            } else if (MyApplication.FamilyTreeNeedRefresh) {//需要刷新家谱
                if (!MyApplication.familyTreeId.equals(currentFamilyTreeID)) {
                    getData();
                }
            }
        }
    }

    private void setData() {

        // haveFosterParent is set to false here, so the check below takes the else branch and the
        // tree is shown.
        haveFosterParent = false;

        if (haveFosterParent) {
            ftvTree.setVisibility(View.GONE);
            btnEnlarge.setVisibility(View.GONE);
            btnShrinkDown.setVisibility(View.GONE);
        } else {
            ftvTree.setVisibility(View.VISIBLE);
        }

        // The zoom listeners are bound again on every load, replacing the previous binding.
        btnEnlarge.setOnClickListener(click);
        btnShrinkDown.setOnClickListener(click);

        // The tree is drawn from the member stored as MyApplication.star. When that id is not in
        // the new cache, mFamilyMember becomes null and the tree view keeps its old data.
        mFamilyMember = mDatabase.getFamilyTreeById(MyApplication.star);

        if (mFamilyMember != null) {
            if (haveFosterParent == false) {
                ftvTree.setFamilyMember(mFamilyMember);
            }
        }

        // Binding happens after the tree data is set, so taps always resolve against the freshly
        // loaded cache.
        ftvTree.setOnFamilySelectListener(familySelect);//成员被点击的监听器绑定

        // The preference defaults to "true", so the guide appears on the first load ever; saving
        // "false" afterwards suppresses it on later loads.
        String previewFirstKey = "true";
        boolean firstIn = Boolean.valueOf(AppUtil.getSPStringByKey(getActivity(), "firstUse", "FamilyTreeFragment", previewFirstKey));
        if (firstIn) {
            showGuideView();
            AppUtil.saveSPMsgString(getActivity(), "firstUse", "FamilyTreeFragment", "false");
        }
    }


    /**
     * 显示弹窗
     */
    private void showPopueWindow(View view) {
        // Labels and listeners are kept in two lists whose indexes must match, because label i
        // runs listener i. Each add to strList is therefore followed by the add of its listener.
        final ArrayList<String> strList = new ArrayList<>();
        final ArrayList<View.OnClickListener> clickList = new ArrayList<>();

        // For a member outside the user's family, both lists stay empty and the popup is built
        // with no entries.
        if (Boolean.valueOf(mFamilyMember.getIsInfamily())) {
            strList.add("添加亲人");
            View.OnClickListener addMember = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), AddFamilyMemberActivity.class);
                    Bundle mBundle = new Bundle();
                    // The member is passed as a Parcelable, and the result comes back through
                    // onActivityResult, where Constants.ADDMEMBER is checked.
                    mBundle.putParcelable("member", mFamilyMember);
                    mIntent.putExtras(mBundle);

                    startActivityForResult(mIntent, Constants.ADDMEMBER);
                    // Each handler can use hintPopupWindow because the field is assigned below,
                    // before the popup is shown and clicked.
                    hintPopupWindow.dismissPopupWindow();
                }
            };
            clickList.add(addMember);

            strList.add("编辑资料");
            View.OnClickListener editMember = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), MemberInfoActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("member", mFamilyMember);
                    // Unlike the add entry, this opens MemberInfoActivity and adds member_edit set
                    // to true.
                    mIntent.putExtra("member_edit", true);

                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, Constants.ADDMEMBER);
                    hintPopupWindow.dismissPopupWindow();
                }
            };
            clickList.add(editMember);


            strList.add("成员记事");
            View.OnClickListener addStory = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MemberStoryActivity.class);
                    intent.putExtra("title", "成员记事");
                    intent.putExtra("isEdit", false);

                    intent.putExtra("timeline_id", mFamilyMember.getTimeline_id());
                    intent.putExtra("info_timeline_id", mFamilyMember.getInfo_timeline_id());
                    intent.putExtra("family_tree_id", mFamilyMember.getFamily_tree_id());
                    intent.putExtra("info_account_id", mFamilyMember.getInfo_account_id());
                    // isinfamily is passed here as the raw String, while rightBtnClick passes it
                    // as a boolean.
                    intent.putExtra("isinfamily", mFamilyMember.getIsInfamily());
                    startActivity(intent);

                    hintPopupWindow.dismissPopupWindow();
                }
            };
            clickList.add(addStory);

            strList.add("编辑传世");
            final View.OnClickListener editHistory = new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // This entry only shows a notice; no screen is opened.
                    MyToast.makeText(getActivity(), "正在开发中，当前请至PC端www.familysite.example添加", Toast.LENGTH_SHORT);

                    hintPopupWindow.dismissPopupWindow();
                }
            };
            clickList.add(editHistory);

            strList.add("邀请");
            View.OnClickListener invitation = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showSMSDialog();

                    hintPopupWindow.dismissPopupWindow();
                }
            };
            clickList.add(invitation);

            // The delete entry is added only when the member is marked deletable; otherwise the
            // menu has five entries.
            if (Boolean.valueOf(mFamilyMember.getMemberCanDelete())) {
                strList.add("删除");
                View.OnClickListener delete = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Deletion waits for confirmation in a second dialog, while the menu is
                        // dismissed right away, before the user answers.
                        ConnectSetDialog.showCustom(getActivity(), "温馨提示", "是否确认删除？", "删除", new DialogCallBackAbstract() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                deleteSelectMember();

                                super.setCancelCallBack(dialog);
                            }
                        }, "取消", null);
                        hintPopupWindow.dismissPopupWindow();
                    }
                };
                clickList.add(delete);
            }
        }

        hintPopupWindow = new HintPopupWindow(getActivity(), strList, clickList);
        hintPopupWindow.showPopupWindow(view);
    }

    /**
     * 短信输入框
     */
    public void showSMSDialog() {


        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.mydialog);
        final AlertDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            // The dialog is shown first and its window content is replaced afterwards, so the
            // sms_dialog layout appears instead of the default AlertDialog body.
            dialog.show();
        }
        Window window = dialog.getWindow();
        View contentView = View.inflate(getActivity(), R.layout.sms_dialog, null);

        final EditText phone = (EditText) contentView.findViewById(R.id.phone);
        Button submit = (Button) contentView.findViewById(R.id.submit);
        Button cancael = (Button) contentView.findViewById(R.id.cancael);


        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text field. Clearing
        // the flag lets the phone EditText bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    MyToast.makeText(getActivity(), "手机号码不能为空！", Toast.LENGTH_SHORT);
                } else if (!phone.getText().toString().matches("^1[3-9][0-9]\\d{4,8}$") || phone.getText().toString().length
                        () != 11) {
                    // The pattern requires a leading 1, a second digit from 3 to 9, and 7 to 11
                    // digits in total, and the length check narrows that to exactly 11. For
                    // example, a 10-digit string starting with "13" matches the pattern but fails
                    // the length test. The pattern is tested on the untrimmed text, while the
                    // empty check above trims it.
                    MyToast.makeText(getActivity(), "手机号码格式不正确！", Toast.LENGTH_SHORT);
                } else {

                    // dismiss and cancel are both called, and only while the dialog is showing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                    // SENDTO with an smsto: URI opens the messaging app addressed to the number
                    // without sending anything. The body carries the family code and the member id
                    // joined by "-".
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + phone.getText()
                            .toString().trim()));
                    intent.putExtra("sms_body", "您的亲人邀请您进入《我的家史馆》app家谱，请复制以下邀请码：" + StrUtil.getFinalString(mFamilyMember.getFamily_code()) + "-" + mFamilyMember
                            .getMemberId());
                    startActivity(intent);

                }
            }
        });
        cancael.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }

            }
        });

        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Keeps the dialog almost opaque and darkens the screen behind it once FLAG_DIM_BEHIND is
        // set.
        lp.alpha = 0.97f;
        lp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.DialogAnimation);
    }

    /**
     * 删除选中的成员
     */
    public void deleteSelectMember() {
        // Sends the delete request for mFamilyMember. user is non-null here, because the menu can
        // only be reached after familySelect's login check.
        MyRequest request = new MyRequest("http://203.0.113.10:80/appfamilyuser/deleteMember", HttpMethod.POST, getActivity());
        request.setNeedProgressDialog(true).setProgressMsg("删除成员中..").setOtherErrorShowMsg("删除失败");
        request.addQueryStringParameter("sys_account_id", user.getSys_account_id());
        request.addQueryStringParameter("memberId", mFamilyMember.getMemberId());
        request.addQueryStringParameter("info_timeline_id", mFamilyMember.getInfo_timeline_id());
        request.addQueryStringParameter("account_id", mFamilyMember.getCreateUserId());
        request.addQueryStringParameter("star", mFamilyMember.getStar());
        request.addQueryStringParameter("family_tree_id", mFamilyMember.getFamily_tree_id());

        request.execute(new InternetCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject obj = JSON.parseObject(response);
                if(obj.getBoolean("result")){
                    // On success the focus returns to the member that was focused before the first
                    // refocus, since the deleted member can no longer be the root, and the tree is
                    // reloaded. The toast below shows the server message whether or not the
                    // deletion succeeded.
                    MyApplication.star = MyApplication.previousStar;
                    getData();
                }
                MyToast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT);
            }
        });
    }

    protected void setPermissions() {
        // Below API 23, permissions are granted at install time, so data loads immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getFamilyDataAndSet();
            return;
        }
        List<String> pTemp = new ArrayList<String>();
        List<String> tTemp = new ArrayList<String>();
        // Keeps only the permissions not yet granted, each with the tip at the same index.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                pTemp.add(permission);
                tTemp.add(refuseTips[i]);
            }
        }
        permissions = pTemp.toArray(new String[pTemp.size()]);
        refuseTips = tTemp.toArray(new String[tTemp.size()]);
        // REQUEST_TO_SETTING is 0, so the first remaining permission is requested.
        requestPermissions(REQUEST_TO_SETTING);
    }

    private DefaultAlertDialog permissionDialog;
    /**
     * Index used in onActivityResult to recheck a permission; nothing in this class changes it
     * from 0.
     */
    private int permissionPosition = 0;


    /**
     * Requests one permission and uses its index as the request code. When every permission is
     * already granted, the arrays are empty and data loads at once instead.
     */
    private void requestPermissions(int index) {
        if (permissions.length > 0 && index >= 0 && index < permissions.length) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permissions[index]}, index);
        } else if (permissions.length != 0 && index < permissions.length) {
        } else {
            getFamilyDataAndSet();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with REQUEST_TO_SETTING rechecks the permission at permissionPosition, and
        // data loads only if that permission is now granted.
        if (requestCode == REQUEST_TO_SETTING) {
            if (permissionPosition < permissions.length) {
                if (ContextCompat.checkSelfPermission(getActivity(), permissions[permissionPosition]) != PackageManager
                        .PERMISSION_GRANTED) {
                    ToastMaster.toast("没权限，不能使用该功能");
                } else {
                    getFamilyDataAndSet();
                }
            }
        }

        // These checks use the result code returned by the child screen. A match with either
        // constant runs the usual refresh decision rather than forcing a fetch.
        if (Constants.FAMILYTREEFRAGMENT == resultCode) {
            getFamilyDataAndSet();
        }


        if (Constants.ADDMEMBER == resultCode) {

            getFamilyDataAndSet();
        }

    }

    private static final String MY_ID = "974";
    /**
     * Set to true when previousStar is first captured in familySelect.
     */
    public boolean hasChangedStar = false;
    private TextView info_txt;

    /**
     * Required by IOnFocusListenable; focus changes need no handling here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Walks the user through three highlights in order: the member notice view, the refresh icon,
     * then the centering icon. Each click replaces the guide's listener with the next step's
     * listener, and the last listener does nothing. The guide runs only when viewMemberNotice is
     * set, and nothing in this class assigns it.
     */
    public void showGuideView() {
        if (viewMemberNotice != null) {
            MainActivity.instatnce.notice_msg.setText("点此添加亲人等操作");
            MainActivity.instatnce.guideView.setOnMyClickListener(new MyOnclickListenser() {
                @Override
                public void onClick() {
                    MainActivity.instatnce.notice_msg.setText("点此刷新当前页面");
                    MainActivity.instatnce.guideView.setOnMyClickListener(new MyOnclickListenser() {
                        @Override
                        public void onClick() {
                            MainActivity.instatnce.notice_msg.setText("点此居中焦点成员");
                            MainActivity.instatnce.guideView.setOnMyClickListener(new MyOnclickListenser() {
                                @Override
                                public void onClick() {

                                }
                            });
                            MainActivity.instatnce.guideView.setTipView(MainActivity.instatnce.tipTextView, 400, 400);
                            MainActivity.instatnce.guideView.setHighLightView(lock_refresh);
                        }
                    });
                    MainActivity.instatnce.guideView.setTipView(MainActivity.instatnce.tipTextView, 400, 400);
                    MainActivity.instatnce.guideView.setHighLightView(refresh);
                }
            });
            MainActivity.instatnce.guideView.setTipView(MainActivity.instatnce.tipTextView, 400, 400);
            MainActivity.instatnce.guideView.setHighLightView(viewMemberNotice);
        }
    }

}
