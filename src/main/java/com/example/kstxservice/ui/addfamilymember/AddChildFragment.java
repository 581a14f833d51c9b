/*
 * Collects a new child's details for the family member held by AddFamilyMemberActivity, uploads an
 * optional avatar and posts the child to the server. After the view is created, onActivityCreated
 * binds the widgets with the add button disabled and starts a background poll for the activity's
 * memberRelation. The shared handler later enables the form and offers the member's spouses as the
 * other parent, either as up to three single-choice checkboxes or as a row opening
 * SelectParentsActivity. The avatar flow chains popup, camera or gallery, crop, upload token,
 * compression, deletion of the previous upload and the upload itself, leaving the stored hash in
 * user_img_url. goAdd validates the dates, sends every field with the chosen spouse id, and on
 * success returns a result to the activity and closes it.
 */
package com.example.kstxservice.ui.addfamilymember;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.MemberRelationInfo.Spouse;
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
import com.example.kstxservice.ui.SelectParentsActivity;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.HttpMethod;

/**
 * Each screen state (selected spouse, avatar hash, temp files, token) lives in fields shared
 * between the listeners, the handler and onActivityResult, so the order in which those callbacks
 * fire decides what goAdd sends.
 */
public class AddChildFragment extends CustomFragment {

    private View view;
    private AddFamilyMemberActivity addFamilyMemberActivity;
    private Button add_bt;
    private FamilyLiteOrm mDataBaseUser;
    private UserEntity user;
    private EditText name_et;
    private EditText nick_et;
    /**
     * Set to this in onCreateView so other code can reach the live fragment.
     */
    public AddChildFragment instance;
    private FamilyMember familyMember;
    private EditText choose_birthday_tv;
    private EditText birth_place_et;
    private ImageButton bdate;
    private EditText dday_tv;
    private EditText personal_desc_et;
    private RadioGroup islivenoew_rg,sex_rg;
    private RadioButton not_livenow_rb,man_rb,woman_rb;
    /**
     * "0" when the living radio button is checked, "1" otherwise; goAdd checks the death date only
     * when this is "1".
     */
    private String liveNow;
    /**
     * "1" for the man button and "2" for the woman button, sent as the sex parameter.
     */
    private String sex;
    private boolean isInFamliy;
    private RelativeLayout user_img_rl,main,dday_rl;
    private ImageView user_img;
    private ImageButton ddate_img;
    private LinearLayout orther_rl, orther_username_lineLayout;
    private TextView orther_name_list_tv,choose_parents;
    private RelativeLayout orther_parents_list_rl;
    /**
     * Filled from memberRelation when the poll succeeds; TypeCheckBoxListener maps checkbox
     * position i to entry i of this list.
     */
    private List<Spouse> sposeList;
    private MyFamilyMemberListI myFamilyMemberListI;
    /**
     * Spouse id of the chosen other parent, set by the checkboxes or by SelectParentsActivity's
     * result and sent as spouseid; null while nothing is chosen.
     */
    private String spuseSelectID;
    /**
     * Hash returned by the last successful avatar upload; sent as user_img by goAdd and as
     * fileName to the delete request before the next upload; reset to null when an upload fails.
     */
    private String user_img_url;
    private RadioButton livenow_rb;
    /**
     * Request codes for permissions, camera, gallery and crop; onActivityResult routes results by
     * the last three.
     */
    public static final int REQUEST_PERMISSION = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;
    /**
     * Camera output and crop output files, recreated with a shared timestamp each time the user
     * picks camera or gallery in the popup.
     */
    private File mImageFile;
    private Uri mImageUri;
    private File mCropFile;
    private Uri mCropUri;
    /**
     * Upload token from the server, stored before handler message 1 starts the upload that needs
     * it.
     */
    private String token = null;

    /**
     * Set in onCreateView; onVisibleLoad does nothing until both this and the inherited visibility
     * flag are true.
     */
    private boolean isPrepared;
    @Override
    protected void onVisibleLoad() {
        // Guarding on both flags keeps the database and listeners from being set up before the
        // view exists or while the fragment is hidden.
        if (!isPrepared || !isVisible) {
            AppUtil.log(getClass().getSimpleName(), "false");
        } else {
            // Opens the local user database; onDestroy closes it when this has run.
            mDataBaseUser = new FamilyLiteOrm(getActivity(), "User.db");
            user = mDataBaseUser.getUser(UserEntity.class);

            // initData reads the radio buttons and labels bound by initActivities, so
            // onActivityCreated must have run before this point.
            initData();
            addListener();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        instance = this;
        // The member and relation data are read from the activity's static instance, so that
        // activity must be created before this view is inflated.
        addFamilyMemberActivity = AddFamilyMemberActivity.instance;
        familyMember = addFamilyMemberActivity.familyMember;
        view = inflater.inflate(R.layout.add_child_fragment, container, false);

        isPrepared = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Widgets are bound before the poll starts, because the handler's messages write to
        // add_bt, user_img_rl and the parent-choice layouts.
        initActivities();
        getMemberRelation();
    }

    private void addListener(){

        // 头像更换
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
                // Holds the raw picker text and the formatted date; only the formatted one reaches
                // the screen.
                final String[] str = new String[10];

                ChangeDatePopwindow2 mChangeBirthDialog = new ChangeDatePopwindow2(getActivity());
                mChangeBirthDialog.isFirstScroll = 0;
                mChangeBirthDialog.setAnimationStyle(R.style.PopupDataAnimation);
                Calendar now = Calendar.getInstance();

                // An existing value must be the 10-character yyyy-MM-dd form to preset the picker,
                // e.g. "1990-05-07" gives setDate("1990", "05", "07").
                String dateOriginal = choose_birthday_tv.getText().toString();

                if (StrUtil.isEmpty(dateOriginal) || dateOriginal.length() != 10) {

                    // Otherwise the picker opens on today; Calendar.MONTH counts from 0, so 1 is
                    // added to get the calendar month.
                    mChangeBirthDialog.setDate(now.get(Calendar.YEAR) + "", now.get(Calendar.MONTH) + 1 + "", now.get(Calendar.DAY_OF_MONTH) + "");
                } else {
                    mChangeBirthDialog.setDate(dateOriginal.substring(0, 4), dateOriginal.substring(5, 7), dateOriginal.substring(8, 10));
                }

                // Anchored at the bottom of the root layout.
                mChangeBirthDialog.showAtLocation(main, Gravity.BOTTOM, 0, 0);

                mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {

                    @Override
                    public void onClick(String year, String month, String day) {

                        StringBuilder sb = new StringBuilder();


                        // The picker's values end in a one-character suffix that is cut off before
                        // parsing, then month and day are zero-padded, so a month of "5" plus
                        // suffix becomes "05".
                        String monthResult = String.format("%02d", Integer.parseInt(month.substring(0, month.length() - 1)));


                        String dayResult = String.format("%02d", Integer.parseInt(day.substring(0, day.length() - 1)));

                        // The year loses its suffix the same way, so picker values for 1990, 5 and
                        // 7 give "1990-05-07".
                        sb.append(year.substring(0, year.length() - 1)).append("-")
                                .append(monthResult).append("-")
                                .append(dayResult);

                        str[0] = year + "-" + month + "-" +day;
                        str[1] = sb.toString();

                        // Writing the 10-character form lets the next opening of the picker parse
                        // it back.
                        choose_birthday_tv.setText(str[1]);
                    }
                });

                // Hides the soft keyboard so it does not cover the picker.
                ScreenUtil.hintKbTwo(getActivity());

            }
        });

        // Death date picker, built exactly like the birthday picker but reading and writing
        // dday_tv.
        ddate_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] strD = new String[10];

                ChangeDatePopwindow2 mChangeBirthDialogD = new ChangeDatePopwindow2(getActivity());
                mChangeBirthDialogD.isFirstScroll = 0;
                mChangeBirthDialogD.setAnimationStyle(R.style.PopupDataAnimation);
                Calendar nowD = Calendar.getInstance();

                // Same 10-character yyyy-MM-dd rule as the birthday for presetting the picker.
                String dateOriginalD = dday_tv.getText().toString();

                if (StrUtil.isEmpty(dateOriginalD) || dateOriginalD.length() != 10) {

                    mChangeBirthDialogD.setDate(nowD.get(Calendar.YEAR) + "", nowD.get(Calendar.MONTH) + 1 + "", nowD.get(Calendar.DAY_OF_MONTH) + "");
                } else {
                    mChangeBirthDialogD.setDate(dateOriginalD.substring(0, 4), dateOriginalD.substring(5, 7), dateOriginalD.substring(8, 10));
                }

                mChangeBirthDialogD.showAtLocation(main, Gravity.BOTTOM, 0, 0);

                mChangeBirthDialogD.setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        StringBuilder sb = new StringBuilder();


                        String monthResult = String.format("%02d", Integer.parseInt(month.substring(0, month.length() - 1)));


                        String dayResult = String.format("%02d", Integer.parseInt(day.substring(0, day.length() - 1)));

                        sb.append(year.substring(0, year.length() - 1)).append("-")
                                .append(monthResult).append("-")
                                .append(dayResult);

                        strD[0] = year + "-" + month + "-" +day;
                        strD[1] = sb.toString();

                        dday_tv.setText(strD[1]);
                    }
                });

                ScreenUtil.hintKbTwo(getActivity());

            }
        });

        // Switching status shows or hides the death date row and keeps liveNow in step with it.
        islivenoew_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.livenow_rb:
                        dday_rl.setVisibility(View.GONE);
                        liveNow = "0";
                        // The death date text is sent by goAdd even when hidden, so clearing it
                        // keeps a stale date from going out with livenow "0".
                        dday_tv.setText("");
                        break;
                    case R.id.not_livenow_rb:
                        dday_rl.setVisibility(View.VISIBLE);
                        liveNow = "1";
                        break;
                }
            }
        });


        // Keeps sex in step with the radio buttons after the default set in initData.
        sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.man_rb:
                        sex = "1";
                        break;
                    case R.id.woman_rb:
                        sex = "2";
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

        // Row shown only when the member has more than three spouses; the chosen spouse comes back
        // in onActivityResult with result code Constants.ADDCHILDFRAGMENT.
        orther_parents_list_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectParentsActivity.class);
                // The spouse list and the member's sex travel as extras so the picker can show the
                // candidates.
                intent.putParcelableArrayListExtra("parentsList", (ArrayList<? extends Parcelable>) sposeList);
                intent.putExtra("sex",familyMember.getSex());
                startActivityForResult(intent, Constants.ADDCHILDFRAGMENT);
            }
        });
    }

    /**
     * Binds every widget and puts the form in its waiting state until the relation poll reports.
     */
    private void initActivities(){

        add_bt = (Button) view.findViewById(R.id.add_btn);
        // Placeholder text remains until handler message 0 or 2 replaces it.
        add_bt.setText("正在获取该成员家庭成员关系中..");
        name_et = (EditText) view.findViewById(R.id.name_et);
        nick_et = (EditText) view.findViewById(R.id.nick_et);
        choose_birthday_tv = (EditText) view.findViewById(R.id.choose_birthday_tv);
        birth_place_et = (EditText) view.findViewById(R.id.birth_place_et);
        dday_tv = (EditText) view.findViewById(R.id.dday_tv);
        personal_desc_et = (EditText) view.findViewById(R.id.personal_desc_et);
        islivenoew_rg = (RadioGroup) view.findViewById(R.id.islivenoew_rg);
        sex_rg = (RadioGroup) view.findViewById(R.id.sex_rg);
        not_livenow_rb = (RadioButton) view.findViewById(R.id.not_livenow_rb);
        livenow_rb = (RadioButton) view.findViewById(R.id.livenow_rb);
        man_rb = (RadioButton) view.findViewById(R.id.man_rb);
        woman_rb = (RadioButton) view.findViewById(R.id.woman_rb);
        orther_rl = (LinearLayout) view.findViewById(R.id.orther_rl);
        orther_parents_list_rl = (RelativeLayout) view.findViewById(R.id.orther_parents_list_rl);
        orther_username_lineLayout = (LinearLayout) view.findViewById(R.id.orther_username_lineLayout);
        user_img_rl = (RelativeLayout) view.findViewById(R.id.user_img_rl);
        main = (RelativeLayout) view.findViewById(R.id.main);
        dday_rl = (RelativeLayout) view.findViewById(R.id.dday_rl);
        user_img = (ImageView) view.findViewById(R.id.user_img);
        bdate = (ImageButton) view.findViewById(R.id.bdate);
        ddate_img = (ImageButton) view.findViewById(R.id.ddate_img);
        orther_name_list_tv = (TextView) view.findViewById(R.id.orther_name_list_tv);
        choose_parents = (TextView) view.findViewById(R.id.choose_parents);


        // Both the spouse checkbox area and the death date row start hidden; the handler and the
        // living toggle reveal them.
        orther_rl.setVisibility(View.GONE);
        dday_rl.setVisibility(View.GONE);


        // Adding and changing the avatar stay disabled until the relation data arrives.
        add_bt.setEnabled(false);   // 是否能按
        user_img_rl.setEnabled(false);
        user_img.setScaleType(ImageView.ScaleType.FIT_XY);

        // 头像显示
        GlideUtil.setCircleResourceWithGlide(user_img, getActivity(), R.drawable.up_image);
    }

    /**
     * Sets the starting values that the radio listeners will later overwrite.
     */
    private void initData() {

        // Placeholder listener; both callbacks do nothing.
        myFamilyMemberListI = new MyFamilyMemberListI() {
            @Override
            public void editMember(FamilyMember familyMember, int position) {

            }
            @Override
            public void deleteMember(FamilyMember familyMember, int position) {

            }
        };



        // Defaults come from the layout's checked radio buttons, so an unchanged form still sends
        // consistent values.
        liveNow = not_livenow_rb.isChecked() ? "1" : "0";
        sex = woman_rb.isChecked() ? "2" : "1";

        // Member sex "1" makes the other parent the mother, anything else the father;
        // onActivityResult's toast uses the same rule.
        if ("1".equals(familyMember.getSex())){

            orther_name_list_tv.setText("选择母亲：从列表中为子女选取母亲");
            choose_parents.setText("选择母亲：");
        }else{
            orther_name_list_tv.setText("选择父亲：从列表中为子女选取父亲");
            choose_parents.setText("选择父亲：");
        }
        
    }

    

    /**
     * Joins the strings with commas, e.g. ["a", "b"] gives "a,b"; a null or empty list gives null.
     */
    private String listToStringWithComma(List<String> old) {
        String s = null;
        if (old != null && old.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String newString : old) {
                sb.append(newString).append(",");
            }
            // Removes the comma added after the last element.
            sb.deleteCharAt(sb.length() - 1);
            s = sb.toString();

        }
        return s;
    }

    /**
     * 执行添加操作
     */
    private void goAdd() {

        // An empty birthday is allowed; a non-empty one must pass DateUtils.idDate, and the
        // message says unknown parts may be entered as 00.
        String birthday = choose_birthday_tv.getText().toString().trim();

        if(!StrUtil.isEmpty(birthday) && !DateUtils.idDate(birthday)){

            MyToast.makeText(getActivity(), "出生日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
        }else{

            String dday = dday_tv.getText().toString().trim();

            // The death date is checked only when the member is marked as not living; an empty
            // value passes.
            if("1".equals(liveNow) && !StrUtil.isEmpty(dday) && !DateUtils.idDate(dday)){
                MyToast.makeText(getActivity(), "离世日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
            }else{

                // user_img is null when no avatar was uploaded and spouseid is null when no other
                // parent was chosen.
                new MyRequest("http://203.0.113.10:80/appFamilyMember/getChildren", HttpMethod.POST, getActivity())
                        .setNeedProgressDialog(true)
                        .setProgressMsg("添加中..")
                        .setOtherErrorShowMsg("添加失败")
                        .addQueryStringParameter("self_id", addFamilyMemberActivity.familyMember.getMemberId())
                        .addQueryStringParameter("family_tree_id", addFamilyMemberActivity.familyMember.getFamily_tree_id())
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
                        .addQueryStringParameter("memberSex", addFamilyMemberActivity.familyMember.getSex())
                        .addQueryStringParameter("spouseid", spuseSelectID)
                        .execute(new InternetCallBack<String>() {
                            @Override
                            public void onSuccess(String response) {
                                // The server's message is shown whatever the outcome; only a true
                                // result closes the screen.
                                JSONObject obj = JSON.parseObject(response);
                                MyToast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT);
                                if (obj.getBoolean("result")) {
                            /*通知家族树刷新*/
                                    MyApplication.FamilyTreeRefresh = true;
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("family_tree_id", addFamilyMemberActivity.familyMember.getFamily_tree_id());
                                    getActivity().setResult(Constants.ADDMEMBER, mIntent);
                                    ScreenUtil.finishActivity(getActivity(), true);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean isOnCallback) {
                                // Network or request failures only show a toast and leave the form
                                // filled in.
                                MyToast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT);
                            }
                        });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Waits off the main thread for the activity to load memberRelation, then reports to the
     * handler with message 0 on arrival or 2 on timeout.
     */
    public void getMemberRelation(){
        // 轮询等待家族关系数据，最多约5秒
        new Thread(){
            @Override
            public void run() {
                // The counter grows by 500 only after a full sleep, so checks run at 0, 500, …
                // 5000 ms: 11 checks and 5.5 s of sleeping before a timeout; an interrupted sleep
                // repeats the check without advancing.
                for (int i = 0; i <= 5000; ) {
                    if (addFamilyMemberActivity.memberRelation == null) {
                        try {
                            Thread.sleep(500);
                            i += 500;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Views may only be touched on the handler's thread, so the thread posts a
                        // message instead of updating them.
                        handler.sendMessage(handler.obtainMessage(0));
                        return;
                    }
                }

                // Reached only when every check found no relation data, which leaves the form
                // permanently disabled.
                handler.sendMessage(handler.obtainMessage(2));
            }
        }.start();


    }

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the fragment;
     * handles 0 for relation arrived, 1 for upload with token ready and 2 for relation timeout.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 获取到家族关系后进行相应的设置
                    add_bt.setEnabled(true);
                    add_bt.setText("确认添加");
                    user_img_rl.setEnabled(true);

                    sposeList = addFamilyMemberActivity.memberRelation.getSpouse();
                    // With no spouses, or a null first entry, the form is enabled but no
                    // parent-choice controls are changed.
                    if (sposeList != null && sposeList.size() > 0 && sposeList.get(0) != null) {
                        // One to three spouses are offered as inline checkboxes; more than three
                        // use the list row that opens SelectParentsActivity.
                        if (sposeList.size() <= 3 && sposeList.size() > 0) {

                            TypeCheckBoxListener checkBoxListener = new TypeCheckBoxListener(sposeList);
                            orther_rl.setVisibility(View.VISIBLE);
                            orther_parents_list_rl.setVisibility(View.GONE);
                            // The checkboxes share one horizontal row, centred.
                            orther_username_lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            orther_username_lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                            orther_username_lineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            for (int i = 0; i < sposeList.size(); i++) {
                                Spouse spouse = sposeList.get(i);
                                // Spouses without an id get no checkbox.
                                if (!StrUtil.isEmpty(spouse.getSpouse_id())){
                                    CheckBox ch = new CheckBox(getActivity());
                                    ch.setText(StrUtil.getEmptyStr(spouse.getSpousename()));
                                    ch.setTextColor(Color.BLACK);
                                    ch.setTextSize(13);
                                    ch.setSingleLine(true);
                                    ch.setMaxEms(7);
                                    ch.setEllipsize(TextUtils.TruncateAt.END);
                                    // Weight 1 gives each checkbox an equal share of the row's
                                    // width.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                    params.gravity = Gravity.CENTER_VERTICAL;
                                    ch.setLayoutParams(params);

                                    ch.setOnCheckedChangeListener(checkBoxListener);
                                    orther_username_lineLayout.addView(ch);

                                    // Recorded in the order added so the listener can find a
                                    // checkbox's position.
                                    checkParentsID.add(ch);
                                }
                            }
                        } else if (sposeList.size() > 3) {
                            orther_rl.setVisibility(View.GONE);
                            orther_parents_list_rl.setVisibility(View.VISIBLE);
                        } else {
                            orther_rl.setVisibility(View.GONE);
                            orther_parents_list_rl.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    // The file comes from getQiNiuToken after the token is stored.
                    goToUpdateUserImg((File) msg.obj);
                    break;
                case 2:
                    add_bt.setEnabled(false);
                    // The button text tells the user adding is impossible because the relation
                    // data never arrived.
                    add_bt.setText("获取家族关系失败，无法添加");
                    user_img_rl.setEnabled(false);
                    break;
            }
        }
    };
    /**
     * Makes the spouse checkboxes behave as a single choice and keeps spuseSelectID equal to the
     * checked one's id, or null when none is checked.
     */
    class TypeCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

        private List<Spouse> sposeList;
        /**
         * 构造方法包含一个参数：
         *
         * @param sposeList 配偶数据集
         */
        public TypeCheckBoxListener (List<Spouse> sposeList) {
            this.sposeList = sposeList;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (buttonView.isChecked()) {

                // Unchecking the others re-enters this listener through the else branch, e.g. with
                // A checked and B tapped: unchecking A makes that branch find B checked, then the
                // loop reaches B and sets its id again, so B wins.
                for (int i = 0; i < checkParentsID.size(); i++) {
                    if (buttonView == checkParentsID.get(i)) {
                        spuseSelectID = sposeList.get(i).getSpouse_id();
                    } else {
                        checkParentsID.get(i).setChecked(false);
                    }

                }
            } else {
                // After any uncheck, the id is rebuilt from whichever checkbox is still checked,
                // or left null.
                spuseSelectID = null;
                for (int i = 0; i < checkParentsID.size(); i++) {
                    if (checkParentsID.get(i).isChecked()) {
                        spuseSelectID = sposeList.get(i).getSpouse_id();
                    }

                }

            }

        }

    }
    /**
     * Checkboxes created by the handler, in the same order as their spouses in sposeList.
     */
    private List<CheckBox> checkParentsID = new ArrayList<CheckBox>();

    /**
     * 弹出选择框
     */
    private void showPopueWindow() {

        View popView = View.inflate(getContext(), R.layout.popuewindow, null);

        Button bt_album = (Button) popView.findViewById(R.id.btn_pop_album);
        Button bt_camera = (Button) popView.findViewById(R.id.btn_pop_camera);
        Button bt_cancle = (Button) popView.findViewById(R.id.btn_pop_cancel);


        // Full screen width; the height is one third of the screen, e.g. 1920 px gives 640.
        int weight = getResources().getDisplayMetrics().widthPixels;


        int height = 1 * getResources().getDisplayMetrics().heightPixels / 3;


        final PopupWindow popupWindow = new PopupWindow(popView, weight, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // Focusable so the popup takes input while shown.
        popupWindow.setFocusable(true);


        popupWindow.setOutsideTouchable(true);


        bt_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Temp files are made first; the gallery opens only if that worked, and the popup
                // closes either way.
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
                        // A failure to launch the camera shows a toast asking the user to grant
                        // the permission in system settings.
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


        // Every dismiss path, buttons or outside touch, restores full window opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });


        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup shows.
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);


        // Shown at the bottom, 20 px up from the edge.
        popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 20);
    }


    /**
     * Asks for storage and camera together when either one is missing; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void initRequestPermissions() {


        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_PERMISSION);
        }
    }

    /**
     * Creates Origin_<millis>.jpeg and Crop_<millis>.jpeg in the external storage root and builds
     * their URIs; returns false and shows a toast if any step throws.
     */
    private boolean initFileAndUriSuccess() {
        boolean flag = false;
        Long time = System.currentTimeMillis();
        mImageFile = new File(Environment.getExternalStorageDirectory(), "Origin_" + time + ".jpeg");
        mCropFile = new File(Environment.getExternalStorageDirectory(), "Crop_" + time + ".jpeg");

        try {
            mImageFile.createNewFile();
            mCropFile.createNewFile();

            // The camera gets a URI built by FileUtil from the original file, while the crop
            // output uses a plain file URI.
            mImageUri = FileUtil.getOriginalUriFromFile(getActivity(), mImageFile);
            mCropUri = Uri.fromFile(mCropFile);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "为照片预备文件出错", Toast.LENGTH_SHORT).show();
        } finally {
            // Returning from finally makes the method return flag even when an exception was
            // caught.
            return flag;
        }
    }

    /**
     * The camera writes the full image to mImageUri; "return-data" false asks for no bitmap in the
     * result intent.
     */
    private void toCamera() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra("return-data", false);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * Lets the user pick any image; its URI arrives as data.getData() under REQUEST_GALLERY.
     */
    private void toGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");

        startActivityForResult(galleryIntent, REQUEST_GALLERY);
    }

    /**
     *
     * @param uri          图片的Uri
     * @param outputX      裁剪图片的输出宽度
     * @param outputY      裁剪图片的输出高度
     * @param requestCode  发起裁剪请求的请求码，用来判断回调时的处理
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode){
        // Square crop (aspect 1:1) scaled to outputX by outputY and written to mCropUri;
        // onActivityResult calls it with 240 by 240.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same crop request but without aspect or output size.
     */
    private void toCrop(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        startActivityForResult(cropIntent, REQUEST_CROP);
    }


    /**
     * Checked first: SelectParentsActivity answers with result code Constants.ADDCHILDFRAGMENT
     * whatever the request code; any other non-OK result drops both temp files.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Constants.ADDCHILDFRAGMENT){
            Spouse spouseResult = data.getParcelableExtra("parentsList");
            // A returned spouse counts only if it has a name; its id becomes the other parent.
            if (spouseResult != null && !StrUtil.isEmpty(spouseResult.getSpousename())){
                spuseSelectID = spouseResult.getSpouse_id();
                MyToast.makeText(getActivity(),"已选择" + ("1".equals(familyMember.getSex())?"母亲：":"父亲：") +spouseResult.getSpousename(),Toast.LENGTH_SHORT);
            }

            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            if (mImageFile != null) {
                mImageFile.delete();
            }
            if (mCropFile != null) {
                mCropFile.delete();
            }
        } else {
            switch (requestCode) {
                // The camera image is in mImageFile, so a content URI for it goes to the crop
                // screen.
                case REQUEST_CAMERA: {

                    Uri uri_camera = FileUtil.getContentUriFromFile(getActivity(), mImageFile);
                    cropImage(uri_camera,240,240,REQUEST_CROP);
                    break;
                }
                case REQUEST_GALLERY: {
                    // Gallery images are cropped straight from their own URI.
                    Uri uri_gallery = data.getData();

                    cropImage(uri_gallery,240,240,REQUEST_CROP);

                    break;
                }
                case REQUEST_CROP:
                    try {
                        // The original is deleted once the crop is done; the crop file is kept
                        // until its upload succeeds.
                        mImageFile.delete();
                        user_img.setScaleType(ImageView.ScaleType.FIT_XY);
                        GlideUtil.setImgCircleFileWithGlide(user_img, getActivity(), mCropFile);
                        // Starts the upload chain: token, then handler message 1, then
                        // goToUpdateUserImg.
                        getQiNiuToken(mCropFile);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;

            }

        }

    }


    /**
     * Asks the server for an upload token; on a true result with non-empty data it stores token
     * and passes the file to the handler, otherwise shows a failure toast.
     */
    public void getQiNiuToken(final File file){
        new MyRequest("http://203.0.113.10:80/appsavephoto/getQiNiuToken", HttpMethod.POST, getActivity())
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("上传头像失败")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        if (obj.getBoolean("result")){

                            token = obj.getString("data");

                            if (!StrUtil.isEmpty(token)) {
                                    handler.sendMessage(handler.obtainMessage(1,file));
                                } else {
                                    MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
                                }
                        }else{
                            MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {

                        MyToast.makeText(getActivity(),"上传头像失败", Toast.LENGTH_SHORT);
                    }
                });
    }


    /**
     * Compresses the cropped image, asks the server to delete the previous upload named by
     * user_img_url (null on the first upload), then uploads the compressed file with the stored
     * token.
     */
    public void goToUpdateUserImg(final File file){

        final File compressFile = CompressHelper.getDefault(getActivity().getApplicationContext()).compressToFile(file);

        if(compressFile.exists()){
            // Nothing is deleted or uploaded if the compressed file does not exist.
            new MyRequest("http://203.0.113.10:80/appsavephoto/deleteFileQiNiu", HttpMethod.POST, getActivity())
                    .setNeedProgressDialog(false)
                    .setOtherErrorShowMsg("上传头像失败")
                    .addQueryStringParameter("fileName", user_img_url)
                    .execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // The delete response is parsed but not checked; the upload starts
                            // whenever the delete request itself succeeds.
                            JSONObject obj = JSON.parseObject(response);

                                //上传新头像
                            Configuration config = new Configuration.Builder()
                                    .zone(FixedZone.zone2)
                                    .build();

                            UploadManager uploadManager = new UploadManager(config);

                            // A null key leaves the stored file name to the upload service.
                            String key = null;

                            uploadManager.put(compressFile, key, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                            //res包含hash、key等信息，具体字段取决于上传策略的设置。
                                            if (info.isOK()) {
                                                try {
                                                    // The hash from the upload response becomes
                                                    // user_img_url, which goAdd sends and the next
                                                    // upload asks the server to delete.
                                                    user_img_url = info.response.getString("hash");


                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                GlideUtil.setImgCircleFileWithGlide(user_img, getActivity(), mCropFile);

                                                //上传头像成功，删除临时文件
                                                file.delete();


                                                MyToast.makeText(getActivity(),"头像上传成功",Toast.LENGTH_SHORT);


                                                Log.i("qiniu", "Upload Success");
                                            } else {

                                                // Clearing the hash keeps goAdd from sending an
                                                // image that failed to upload.
                                                user_img_url = null;
                                                MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
                                                Log.i("qiniu", info.error);
                                            }


                                        }
                                    }, null);


                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {

                            // If the delete request fails, no upload is attempted.
                            MyToast.makeText(getActivity(),"上传头像失败", Toast.LENGTH_SHORT);
                        }
                    });
        }
}



    /**
     * Only grantResults[0], the storage permission in the order requested, decides whether the
     * refusal toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getActivity(), "你拒绝了本地文件读取权限，所以不能进行相片操作", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {

        // Null when onVisibleLoad never ran, so the database is closed only if it was opened.
        if (mDataBaseUser != null) {
            mDataBaseUser.closeDB();
        }

        super.onDestroy();
    }
}
