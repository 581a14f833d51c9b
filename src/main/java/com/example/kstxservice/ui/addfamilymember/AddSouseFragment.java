/*
 * Collects the details of a spouse for an existing family member and sends them to the server. The
 * form also lets the user pick an avatar from the camera or gallery, crop it and upload it. Setup
 * runs in a set order: onCreateView reads the shared member from AddFamilyMemberActivity, and
 * onActivityCreated binds views and starts a background poll for that activity's member relations.
 * When the relations arrive, the poll posts to a Handler, which enables the form and builds a
 * child chooser. The avatar chain runs from the picker through crop, token fetch and Handler
 * message 1 to the upload, which stores the uploaded image hash. goAdd later sends that hash with
 * the form.
 */
package com.example.kstxservice.ui.addfamilymember;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.example.kstxservice.entity.MemberRelationInfo.ChildrenMember;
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
import com.example.kstxservice.ui.SelectChildActivity;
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
 * Depends on state of AddFamilyMemberActivity: its static instance, familyMember, user and
 * memberRelation fields must be set before this fragment is created or polled.
 */
public class AddSouseFragment extends CustomFragment {
    private View view;
    private AddFamilyMemberActivity addFamilyMemberActivity;
    private Button add_bt;
    private EditText name_et;
    private EditText nick_et;
    private EditText choose_birthday_tv;
    private EditText dday_tv;
    private EditText birth_place_et;
    private EditText personal_desc_et;
    private LinearLayout orther_rl;
    private RelativeLayout orther_child_list_rl;
    private LinearLayout orther_username_lineLayout;
    private RadioGroup islivenoew_rg;
    private RadioButton not_livenow_rb;
    private RadioButton livenow_rb;
    private FamilyMember familyMember;
    private RelativeLayout dday_rl;
    /**
     * "0" means alive and "1" means deceased. It controls whether the death-date row is shown,
     * whether goAdd validates the death date, and it is sent as the livenow parameter.
     */
    private String liveNow;//当前是否是存活的状态

    private RelativeLayout user_img_rl;
    private ImageView user_img;

    private TextView fixation_sex;
    private RelativeLayout main;

    /**
     * Filled from the activity's memberRelation when Handler message 0 arrives. It is passed
     * unchanged to SelectChildActivity when there are more than three children.
     */
    private List<ChildrenMember> childrenList;
    /**
     * Ids of the children chosen as shared with the new spouse. Checkboxes add and remove single
     * ids, while a result from SelectChildActivity replaces the whole list. goAdd joins it with
     * commas into the childrenid parameter.
     */
    private List<String> childrenidList = new ArrayList<>();

    /**
     * Set only in onCreateView, so onVisibleLoad never touches views before they are inflated.
     */
    private boolean isPrepared;
    private boolean isInFamliy;

    private FamilyLiteOrm mDataBaseUser;
    private UserEntity user;
    private ImageButton bdate;
    private ImageButton ddate_img;
    private MyFamilyMemberListI myFamilyMemberListI;

    /**
     * Always the opposite of the existing member's sex, worked out in initData.
     */
    private String sex;//1男2女

    /**
     * Distinct request codes let onActivityResult tell the camera, gallery and crop results apart.
     */
    public static final int REQUEST_PERMISSION = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;

    /**
     * Both files are created together for each avatar pick. mImageFile receives the camera output.
     * mCropFile receives the cropper output, which is displayed and then uploaded.
     */
    private File mImageFile;
    private File mCropFile;
    private Uri mImageUri, mCropUri;
    /**
     * Upload token stored by getQiNiuToken. goToUpdateUserImg reads this field, so the token
     * request must succeed before an upload starts.
     */
    private String token = null;
    public AddSouseFragment instance;
    @Override
    protected void onVisibleLoad() {
        // Runs only when the view exists and the fragment is visible. Each such call reopens the
        // database, resets liveNow and sex through initData, and re-sets every listener.
        if (isPrepared && isVisible) {
            // The database opened here is closed in onDestroy.
            mDataBaseUser = new FamilyLiteOrm(getActivity(), "User.db");
            user = mDataBaseUser.getUser(UserEntity.class);
            initData();//数据初始化
            addListener();
        }else{
            AppUtil.log(getClass().getSimpleName(),"false");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance=this;
        addFamilyMemberActivity = AddFamilyMemberActivity.instance;
        familyMember = addFamilyMemberActivity.familyMember;

        view = inflater.inflate(R.layout.add_spouse_fragment, container, false);
        isPrepared = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActivities();//初始化控件与变量
        getMemberRelation();
    }

    private void addListener() {
        user_img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopueWindow();
                ScreenUtil.hintKbTwo(getActivity());
            }
        });

        bdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only slots 0 and 1 of this array receive values, inside the picker callback.
                final String[] str = new String[10];
                ChangeDatePopwindow2 mChangeBirthDialog = new ChangeDatePopwindow2(getActivity());
                mChangeBirthDialog.isFirstScroll = 0;
                mChangeBirthDialog.setAnimationStyle(R.style.PopupDataAnimation);
                Calendar now = Calendar.getInstance();
                String dateOriginal = choose_birthday_tv.getText().toString();
                // A value of exactly 10 characters, such as "1980-05-07", is split at fixed
                // positions into 1980, 05 and 07 to prefill the picker. Anything else prefills
                // today's date, with one added to the month because Calendar months start at zero.
                if (StrUtil.isEmpty(dateOriginal) || dateOriginal.length() != 10) {
                    mChangeBirthDialog.setDate(now.get(Calendar.YEAR) + "", (now.get(Calendar.MONTH) + 1) + "", now.get(Calendar.DATE) + "");
                } else {
                    mChangeBirthDialog.setDate(dateOriginal.substring(0, 4), dateOriginal.substring(5, 7), dateOriginal.substring(8, 10));
                }
                mChangeBirthDialog.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        StringBuilder sb = new StringBuilder();
                        // Each value from the picker carries one trailing character, which is cut
                        // off before parsing. For example, month "5" plus its suffix becomes "05".
                        // The result has the yyyy-MM-dd form of 10 characters, so reopening the
                        // picker can prefill from it.
                        String monthResult = String.format("%02d", Integer.parseInt(month.substring(0, month.length() - 1)));
                        String dayResult = String.format("%02d", Integer.parseInt(day.substring(0, day.length() - 1)));
                        sb.append(year.substring(0, year.length() - 1)).append("-").append(monthResult).append("-").append(dayResult);
                        str[0] = year + "-" + month + "-" + day;
                        str[1] = sb.toString();
                        choose_birthday_tv.setText(str[1]);
                    }
                });
                ScreenUtil.hintKbTwo(getActivity());
            }
        });

        ddate_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] strD = new String[10];
                ChangeDatePopwindow2 mChangeBirthDialogD = new ChangeDatePopwindow2(getActivity());
                mChangeBirthDialogD.isFirstScroll = 0;
                mChangeBirthDialogD.setAnimationStyle(R.style.PopupDataAnimation);
                Calendar nowD = Calendar.getInstance();
                String dateOriginalD = dday_tv.getText().toString();
                // Same prefill rule as the birthday picker, applied to the death-date field.
                if (StrUtil.isEmpty(dateOriginalD) || dateOriginalD.length() != 10) {
                    mChangeBirthDialogD.setDate(nowD.get(Calendar.YEAR) + "", (nowD.get(Calendar.MONTH) + 1) + "", nowD.get(Calendar.DATE) + "");
                } else {
                    mChangeBirthDialogD.setDate(dateOriginalD.substring(0, 4), dateOriginalD.substring(5, 7), dateOriginalD.substring(8, 10));
                }
                mChangeBirthDialogD.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                mChangeBirthDialogD.setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        StringBuilder sb = new StringBuilder();
                        // Same suffix stripping and zero padding as the birthday callback; the
                        // result goes into the death-date field.
                        String monthResult = String.format("%02d", Integer.parseInt(month.substring(0, month.length() - 1)));
                        String dayResult = String.format("%02d", Integer.parseInt(day.substring(0, day.length() - 1)));
                        sb.append(year.substring(0, year.length() - 1)).append("-").append(monthResult).append("-").append(dayResult);
                        strD[0] = year + "-" + month + "-" + day;
                        strD[1] = sb.toString();
                        dday_tv.setText(strD[1]);
                    }
                });
                ScreenUtil.hintKbTwo(getActivity());
            }
        });

        islivenoew_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedid) {
                // Choosing deceased shows the death-date row. Choosing alive hides the row and
                // clears the date, so goAdd sends an empty dday.
                switch (checkedid) {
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
            public void onClick(View view) {
                goAdd();
            }
        });

        // This row is visible only when there are more than three children. The selection comes
        // back in onActivityResult, matched by result code.
        orther_child_list_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectChildActivity.class);
                intent.putParcelableArrayListExtra("childrenList", (ArrayList<ChildrenMember>) childrenList);
                startActivityForResult(intent, Constants.ADDSOUSEFRAGMENT);
            }
        });
    }

    private void initActivities() {
        // The button shows a loading text and stays disabled until Handler message 0 reports that
        // the member relations have loaded.
        add_bt = (Button) view.findViewById(R.id.add_btn);
        add_bt.setText("正在获取该成员家庭成员关系中..");
        name_et = (EditText) view.findViewById(R.id.name_et);
        nick_et = (EditText) view.findViewById(R.id.nick_et);
        choose_birthday_tv = (EditText) view.findViewById(R.id.choose_birthday_tv);
        birth_place_et = (EditText) view.findViewById(R.id.birth_place_et);
        dday_tv = (EditText) view.findViewById(R.id.dday_tv);
        personal_desc_et = (EditText) view.findViewById(R.id.personal_desc_et);
        islivenoew_rg = (RadioGroup) view.findViewById(R.id.islivenoew_rg);
        not_livenow_rb = (RadioButton) view.findViewById(R.id.not_livenow_rb);
        livenow_rb = (RadioButton) view.findViewById(R.id.livenow_rb);
        orther_rl = (LinearLayout) view.findViewById(R.id.orther_rl);
        orther_child_list_rl = (RelativeLayout) view.findViewById(R.id.orther_child_list_rl);
        orther_username_lineLayout = (LinearLayout) view.findViewById(R.id.orther_username_lineLayout);
        user_img_rl = (RelativeLayout) view.findViewById(R.id.user_img_rl);
        main = (RelativeLayout) view.findViewById(R.id.main);
        dday_rl = (RelativeLayout) view.findViewById(R.id.dday_rl);
        fixation_sex = (TextView) view.findViewById(R.id.fixation_sex);
        user_img = (ImageView) view.findViewById(R.id.user_img);
        bdate = (ImageButton) view.findViewById(R.id.bdate);
        ddate_img = (ImageButton) view.findViewById(R.id.ddate_img);
        orther_rl.setVisibility(View.GONE);
        dday_rl.setVisibility(View.GONE);
        add_bt.setEnabled(false);
        // The avatar row is also disabled at this point, so no upload can start before the
        // relations are known.
        user_img_rl.setEnabled(false);
        user_img.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideUtil.setCircleResourceWithGlide(user_img, getActivity(), R.drawable.up_image);
    }

    /**
     * The MyFamilyMemberListI instance created here has empty methods.
     */
    private void initData() {
        myFamilyMemberListI = new MyFamilyMemberListI() {
            @Override
            public void deleteMember(FamilyMember familyMember, int position) {
            }

            @Override
            public void editMember(FamilyMember familyMember, int position) {

            }

        };
        liveNow = "0";//默认是活着的
        // If the member's sex is "1", the spouse gets "2" and the label for female. Any other
        // value, including null, gives "1" and the label for male.
        if ("1".equals(familyMember.getSex())) {
            sex = "2";
            fixation_sex.setText("女");
        } else {
            sex = "1";
            fixation_sex.setText("男");
        }
    }

    /**
     * Joins with commas, so ["a","b"] gives "a,b". A null or empty list gives null rather than an
     * empty string.
     */
    private String listToStringWithComma(List<String> old) {
        if (old != null && old.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String s : old) {
                sb.append(s).append(",");
            }
            // Removes the comma added after the last element.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } else {
            return null;
        }
    }

    private void goAdd() {

        String birthday = choose_birthday_tv.getText().toString().trim();
        // An empty birthday is accepted. A non-empty one must pass DateUtils.idDate, and the error
        // toast tells the user that unknown parts may be typed as 00.
        if (!StrUtil.isEmpty(birthday) && !DateUtils.idDate(birthday)) {
            MyToast.makeText(getActivity(), "出生日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
        } else {
            String dday = dday_tv.getText().toString().trim();
            // The death date is checked only for a deceased member, because choosing alive clears
            // it.
            if ("1".equals(liveNow) && !StrUtil.isEmpty(dday) && !DateUtils.idDate(dday)) {
                MyToast.makeText(getActivity(), "离世日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
            } else {
                // user_img_url is still null unless an avatar upload has finished. childrenid is
                // null when no child is chosen. memberSex carries the existing member's sex, not
                // the spouse's.
                new MyRequest("http://203.0.113.1:80/appFamilyMember/getSpouse", HttpMethod.POST, getActivity())
                        .setNeedProgressDialog(true).setProgressMsg("添加中..").setOtherErrorShowMsg("添加失败")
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
                        .addQueryStringParameter("childrenid", listToStringWithComma(childrenidList))
                        .execute(new InternetCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                JSONObject obj = JSON.parseObject(result);
                                // The server message is always shown. Only a true result sets the
                                // refresh flag, returns ADDMEMBER with the tree id to the caller
                                // and closes the activity.
                                MyToast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT);
                                if (obj.getBoolean("result")) {
                                    MyApplication.FamilyTreeRefresh = true;
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("family_tree_id", addFamilyMemberActivity.familyMember.getFamily_tree_id());
                                    getActivity().setResult(Constants.ADDMEMBER, mIntent);
                                    ScreenUtil.finishActivity(getActivity(), true);//关闭当前的activity
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean isOnCallback) {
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
     * Polls the activity's memberRelation on a worker thread and reports the outcome to the
     * Handler.
     */
    public void getMemberRelation() {
        new Thread() {
            @Override
            public void run() {
                int time = 5000;//milliseconds
                int i = 0;
                // The check runs with i at 0, 500 and so on up to 5000 before the loop ends. That
                // allows up to 11 sleeps, about 5.5 seconds, before message 2 reports failure. An
                // interrupted sleep does not advance i.
                while (i <= time) {
                    if (addFamilyMemberActivity.memberRelation == null) {
                        try {
                            sleep(500);
                            i = i + 500;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Message 0 hands control to the Handler, which enables the form and
                        // builds the child chooser.
                        handler.sendMessage(handler.obtainMessage(0));
                        return;
                    }
                }

                handler.sendMessage(handler.obtainMessage(2));
            }
        }.start();
    }

    /**
     * Message codes: 0 means the relations loaded, 1 carries the cropped file to upload once a
     * token exists, and 2 means the poll timed out.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    add_bt.setEnabled(true);
                    user_img_rl.setEnabled(true);
                    add_bt.setText("确认添加");
                    // If getChildren returns null, neither child area is touched and the whole
                    // section stays hidden, as set in initActivities.
                    childrenList = addFamilyMemberActivity.memberRelation.getChildren();
                    if (childrenList != null) {
                        // With one to three children and a non-null first entry, a checkbox for
                        // each child is laid out in a single horizontal row.
                        if (childrenList.size() <= 3 && childrenList.size() > 0 && childrenList.get(0) != null) {//一行
                            orther_rl.setVisibility(View.VISIBLE);
                            orther_child_list_rl.setVisibility(View.GONE);
                            orther_username_lineLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
                            orther_username_lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                            orther_username_lineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            for (int i = 0; i < childrenList.size(); i++) {//遍历添加多个子女
                                final ChildrenMember childMember = childrenList.get(i);
                                // Entries with an empty id are skipped, so the row can hold fewer
                                // checkboxes than childrenList has entries.
                                if (!StrUtil.isEmpty(childMember.getChildrenid())) {//过滤没有子女的家庭成员
                                    CheckBox ch = new CheckBox(getActivity());
                                    ch.setText(StrUtil.getEmptyStr(childMember.getChildren_name()));
                                    ch.setTextColor(Color.BLACK);
                                    ch.setTextSize(13);
                                    ch.setSingleLine(true);
                                    // Each name stays on one line, limited to 7 ems with an
                                    // ellipsis. A weight of 1 shares the row width evenly among
                                    // the checkboxes.
                                    ch.setMaxEms(7);
                                    ch.setEllipsize(TextUtils.TruncateAt.END);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                    params.gravity = Gravity.CENTER_VERTICAL;
                                    ch.setLayoutParams(params);
                                    ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            // Checking adds the child's id and unchecking removes
                                            // one occurrence of it. A checkbox cannot be checked
                                            // twice in a row, so checkboxes alone add no
                                            // duplicates.
                                            if (isChecked) {
                                                childrenidList.add(childMember.getChildrenid());
                                            } else {
                                                childrenidList.remove(childMember.getChildrenid());
                                            }
                                        }
                                    });
                                    orther_username_lineLayout.addView(ch);
                                }
                            }
                        } else if (childrenList.size() > 3) {//列表显示
                            orther_rl.setVisibility(View.GONE);
                            orther_child_list_rl.setVisibility(View.VISIBLE);
                        } else {
                            orther_rl.setVisibility(View.GONE);
                            orther_child_list_rl.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    // msg.obj is the cropped file passed by getQiNiuToken after it stored a token.
                    goToUpdateUserImg((File) msg.obj);
                    break;
                case 2:
                    // A timeout keeps the form locked and replaces the button text with a failure
                    // message.
                    add_bt.setEnabled(false);
                    user_img_rl.setEnabled(false);
                    add_bt.setText("获取家族关系失败，无法添加");
                    break;
            }
        }
    };

    //PopueWindow方法使用
    private void showPopueWindow() {
        // Shows a bottom popup with album, camera and cancel buttons, and dims the activity while
        // it is open.
        View popView = View.inflate(getContext(), R.layout.popuewindow, null);
        Button bt_album = (Button) popView.findViewById(R.id.btn_pop_album);
        Button bt_camera = (Button) popView.findViewById(R.id.btn_pop_camera);
        Button bt_cancle = (Button) popView.findViewById(R.id.btn_pop_cancel);
        //2.获取屏幕的宽高
        int weight = getResources().getDisplayMetrics().widthPixels;
        // The height is one third of the screen height, so a 1920-pixel screen gives 640. The
        // multiplication runs before the integer division.
        int height = getResources().getDisplayMetrics().heightPixels * 1 / 3;
        //3.创建popuewindow
        final PopupWindow popupWindow = new PopupWindow(popView, weight, height);
        //设置窗体的进入出去动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        //获取焦点
        popupWindow.setFocusable(true);
        //触摸外部可以关闭窗体
        popupWindow.setOutsideTouchable(true);

        //添加按键事件监听
        bt_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到系统相册
                if (initFileAndUriSuccess()) {
                    // The gallery opens only if both temporary files and their URIs were prepared.
                    toGallery();
                }
                // The popup closes whether or not the picker could be started.
                popupWindow.dismiss();
            }
        });

        bt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到系统相机
                if (initFileAndUriSuccess()) {
                    try {
                        // Any exception from starting the camera is caught here and reported to
                        // the user as missing permission.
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
                //我们点击取消，也需要隐藏窗体
                popupWindow.dismiss();
            }
        }); //窗体消失的时候，修改透明度
        // Every way of dismissing the popup, whether a button or an outside touch, restores full
        // opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        //修改透明度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the activity to half opacity while the popup is showing.
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        //5.显示窗体
        popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 20);

    }

    //手动开启权限
    private void initRequestPermissions() {
        //需要开启的权限
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_PERMISSION);
        }
    }

    //文件与Uri初始化
    private boolean initFileAndUriSuccess() {
        // Creates the pair of temporary files for one pick and reports whether both the files and
        // their URIs were ready.
        boolean isSuccess = false;
        /*
         * 新建文件与获取文件对应的Uri
         *
         * ***Origin文件用于存放拍照获取的图片
         *
         * ***Crop文件用于存放裁剪后的图片
         */
        Long time = System.currentTimeMillis();
        // Both names use the same millisecond value, so each original and its crop form a matching
        // pair.
        mImageFile = new File(Environment.getExternalStorageDirectory(), "Origin_" + time + ".jpeg");
        mCropFile = new File(Environment.getExternalStorageDirectory(), "Crop_" + time + ".jpeg");
        try {
            mImageFile.createNewFile();
            mCropFile.createNewFile();
            // The camera gets a URI built by FileUtil for the original file. The cropper writes to
            // a plain file URI of the crop file.
            mImageUri = FileUtil.getOriginalUriFromFile(getActivity(), mImageFile);
            mCropUri = Uri.fromFile(mCropFile);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "为照片预备文件出错", Toast.LENGTH_SHORT).show();
        } finally {
            // Returning from finally means isSuccess is the result. It is false if any file
            // creation or URI step threw.
            return isSuccess;
        }
    }

    //跳转到相机
    private void toCamera() {
        //实现隐式跳转
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //授予读取Uri的权限
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //不直接返回
        cameraIntent.putExtra("return-data", false);
        //指定生成的照片保存目录
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        //跳转时获取返回值
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    //跳转到相册
    private void toGallery() {
        // The picked image's URI comes back through data.getData() in onActivityResult.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQUEST_GALLERY);
    }

    /**
     * Asks the system cropper for a square crop (aspect 1:1) of outputX by outputY pixels. The
     * JPEG is written to mCropUri instead of being returned as data, and the result arrives under
     * the given requestCode.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        //设置要裁剪的宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//返回格式
        intent.putExtra("noFaceDetection", true); //去除人脸检测
        intent.putExtra("return-data", false);
        // This is the link between cropping and upload: the REQUEST_CROP branch reads mCropFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        startActivityForResult(intent, requestCode);
    }

    private void toCrop(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //裁剪可以拿到原始uri文件
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        //输出URI
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        startActivityForResult(cropIntent, REQUEST_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child selection is recognised by its result code, so SelectChildActivity must finish
        // with ADDSOUSEFRAGMENT as its result code.
        if (resultCode == Constants.ADDSOUSEFRAGMENT) {//选择子女
            List<ChildrenMember> listSelectResult = data.getParcelableArrayListExtra("childrenList");
            if (listSelectResult != null && listSelectResult.size() > 0) {
                StringBuffer sb = new StringBuffer();
                List<String> childIdStr = new ArrayList<>();
                for (ChildrenMember cm : listSelectResult) {
                    sb.append(cm.getChildren_name()).append(",");
                    childIdStr.add(cm.getChildrenid());
                }
                // Replaces the whole id list, which discards any ids collected from checkboxes. An
                // empty selection leaves the previous list untouched.
                childrenidList = childIdStr;
                // The chosen names are joined with commas, as in "A,B", after the trailing comma
                // is removed.
                MyToast.makeText(getActivity(), "已选择子女：" + sb.deleteCharAt(sb.length() - 1).toString(), Toast.LENGTH_SHORT);
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CAMERA:
                        // The camera wrote into mImageFile. Its content URI is sent to the cropper
                        // for a 240 by 240 crop.
                        Uri uri_camera = FileUtil.getContentUriFromFile(getActivity(), mImageFile);
                        cropImage(uri_camera, 240, 240, REQUEST_CROP);
                        break;
                    case REQUEST_GALLERY:
                        // A gallery pick is cropped the same way, starting from the URI the picker
                        // returned.
                        Uri uri_gallery = data.getData();
                        cropImage(uri_gallery, 240, 240, REQUEST_CROP);
                        break;
                    case REQUEST_CROP:
                        try {
                            // Once the crop exists, the original is deleted. The crop is shown
                            // right away, and the token request starts the upload chain.
                            mImageFile.delete();
                            user_img.setScaleType(ImageView.ScaleType.FIT_XY);//就是这个效果，避免了大图压缩的可怕
                            GlideUtil.setImgCircleFileWithGlide(user_img, getActivity(), mCropFile);
                            getQiNiuToken(mCropFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A cancelled or failed camera, gallery or crop step deletes both temporary files.
                if (mImageFile != null)
                    mImageFile.delete();
                if (mCropFile != null)
                    mCropFile.delete();
            }
        }
    }

    /**
     * Gets an upload token from the server. On success it stores the token in the field and passes
     * the file to the Handler as message 1. Every failure path shows the same toast.
     */
    public void getQiNiuToken(final File file) {
        new MyRequest("http://203.0.113.1:80/appsavephoto/getQiNiuToken", HttpMethod.POST, getActivity())
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("上传头像失败")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject obj = JSON.parseObject(result);
                        if (obj.getBoolean("result")) {
                            token = obj.getString("data");
                            if (!StrUtil.isEmpty(token)) {
                                handler.sendMessage(handler.obtainMessage(1, file));
                            } else {
                                MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
                            }
                        } else {
                            MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Holds the hash of the last uploaded avatar. goAdd sends it as user_img, and
     * goToUpdateUserImg sends it as fileName so the server can delete the previous upload. It is
     * null until the first upload succeeds.
     */
    private String user_img_url = null;

    public void goToUpdateUserImg(final File file) {
        //图片压缩
        final File compressFile = CompressHelper.getDefault(getActivity().getApplicationContext()).compressToFile(file);
        if (compressFile.exists()) {
            // The server is first asked to delete the file named by the current user_img_url. The
            // upload starts only when that call succeeds.
            new MyRequest("http://203.0.113.1:80/appsavephoto/deleteFileQiNiu", HttpMethod.POST, getActivity())
                    .setNeedProgressDialog(false).setOtherErrorShowMsg("上传头像失败")
                    .addQueryStringParameter("fileName", user_img_url)
                    .execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject obj = JSON.parseObject(result);
                            // The upload manager is built with a fixed storage zone for this call.
                            Configuration config = new Configuration.Builder()
                                    .zone(FixedZone.zone2)//华南（广州）
                                    .build();
                            UploadManager uploadManager = new UploadManager(config);
                            // No key is given for the stored object. The result is identified by
                            // the hash read from the response.
                            String key = null;
                            uploadManager.put(compressFile, key, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                                            if (info.isOK()) {
                                                try {
                                                    // The hash becomes the new user_img_url, which is
                                                    // sent with the next goAdd and deleted before the
                                                    // next upload.
                                                    user_img_url = info.response.getString("hash");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                GlideUtil.setImgCircleFileWithGlide(user_img, getActivity(), mCropFile);
                                                // file is the crop file passed through Handler
                                                // message 1. It is deleted only after a successful
                                                // upload.
                                                file.delete();//删除本地裁剪的图片
                                                MyToast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT);
                                                Log.i("qiniu", "Upload Success");
                                            } else {
                                                // A failed upload is only logged, and user_img_url
                                                // keeps its previous value.
                                                Log.i("qiniu", info.error);
                                            }
                                        }
                                    }, null);
                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {
                            MyToast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Only the first grant result is examined. A denial shows a long toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getActivity(), "你拒绝了本地文件读取权限，所以不能进行相片操作", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // mDataBaseUser stays null if the fragment was never visibly loaded, so the close is
        // guarded.
        if (mDataBaseUser != null) {
            mDataBaseUser.closeDB();
        }
        super.onDestroy();
    }
}
