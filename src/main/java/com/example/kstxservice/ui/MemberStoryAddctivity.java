/*
 * Lets a user add a new member story or edit an existing one, with title, date, location,
 * description, a public/private flag and up to eight photos. onCreate finds the views, reads the
 * intent extras and the stored user, and fills the form from a parcelled StoryEntity when the
 * isEdit extra is true. Each picked photo first gets a Qiniu token, then is compressed and
 * uploaded, and the returned hashes collect in pickPhotoList. The top bar's right button joins
 * that list with commas and posts it to the update or insert endpoint. photoPickNum, list and the
 * shared token field tie these asynchronous steps together.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.ImgAddGridViewAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.StoryEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.interfaces.GridviewAddViewImgI;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.timepicker.ChangeDatePopwindow2;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.DateUtils;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.CompressHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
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
 * 成员故事添加/编辑
 */
public class MemberStoryAddctivity extends Activity {
    public EditText story_name_et, date_tv, location_rt, description_et;
    private TopBar topBar;
    public ImgAddGridViewAdapter imgAddGridViewAdapter;
    /**
     * photoPickNum counts photos already attached plus uploads still pending, and
     * totalPhotoCanPick caps it at 8. The picker is offered totalPhotoCanPick minus photoPickNum
     * slots.
     */
    public int photoPickNum = 0, totalPhotoCanPick = 8;
    public LinearLayout main;
    private RadioButton share_rb, secret;
    private RadioGroup is_share_rg;
    /**
     * Holds "1" for public or "0" for private, is kept in step with the radio group, and is sent
     * as shared_flg by both submit paths.
     */
    private String shared_flg;
    public MyGridView myGridView;
    public ImageButton date;
    /**
     * Backing list for the image grid: the uploaded hashes followed by one empty string that
     * serves as the add cell. The empty string is present only while there are fewer than 8
     * entries.
     */
    public List<String> list;
    /**
     * Holds only the uploaded image hashes, without the placeholder; this is what gets joined and
     * sent as timeline_attach_url.
     */
    private List<String> pickPhotoList = new ArrayList<>();
    /**
     * Type codes passed to getQiNiuToken to choose which handler message follows a successful
     * token request.
     */
    private static final int ADD_PHOTO = 2, DELETE_PHOTO = 1;
    /**
     * Upload token from the latest successful getQiNiuToken call; goToUpdateImg reads this field,
     * so each upload uses whichever token arrived most recently.
     */
    String token = "";
    private StoryEntity storyEntity;
    FamilyLiteOrm mDatabase;
    public UserEntity user;
    public static final String INFO_TIMELINE_ID = "info_timeline_id";
    public static final String INFO_ACCOUNT_ID = "info_account_id";
    public static final String TIMELINE_ID = "timeline_id";
    public static final String FAMILY_TREE_ID = "family_tree_id";
    public String info_timeline_id,info_account_id,family_tree_id,timeline_id;
    // 消息1：上传图片，消息2：删除图片
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goToUpdateImg((String)msg.obj);
                    break;
                case 2:
                    goToDeleteFile((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_addctivity);
        // The order matters: initData fills the views found by initView, and addListener attaches
        // listeners to them.
        initView();
        initData();
        addListener();
    }

    private void initView() {
        topBar =  findViewById(R.id.topBar);
        story_name_et =  findViewById(R.id.story_name_et);
        date_tv =  findViewById(R.id.date_tv);
        location_rt =  findViewById(R.id.location_rt);
        description_et =  findViewById(R.id.description_et);
        date =  findViewById(R.id.date);
        main =  findViewById(R.id.main);
        myGridView =  findViewById(R.id.img_gridView);
        share_rb =  findViewById(R.id.share_rb);
        secret =  findViewById(R.id.secret);
        is_share_rg = findViewById(R.id.is_share_rg);
    }

    private void initData() {
        final Intent intent = getIntent();
        info_timeline_id = intent.getStringExtra(INFO_TIMELINE_ID);
        family_tree_id  = intent.getStringExtra(FAMILY_TREE_ID);
        info_account_id = intent.getStringExtra(INFO_ACCOUNT_ID);
        timeline_id = intent.getStringExtra(TIMELINE_ID);
        // The logged-in user read from the local database supplies sys_account_id for both submit
        // requests.
        mDatabase = new FamilyLiteOrm(MemberStoryAddctivity.this, "User.db");
        user = mDatabase.getUser(UserEntity.class);
        topBar.setTitleText(intent.getStringExtra("title"));
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setRightText("提交");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(MemberStoryAddctivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                // Reads the same isEdit extra as the form setup below, so submit goes to update
                // only when the screen was opened from an existing story.
                if (intent.getBooleanExtra("isEdit", false)) {
                    goEdit();
                } else {
                    goAdd();
                }
            }
        });
        list = new ArrayList<>();
        if (intent.getBooleanExtra("isEdit", false)) {
            storyEntity = intent.getParcelableExtra("story");
            story_name_et.setText(storyEntity.getTimeline_event_title());
            date_tv.setText(storyEntity.getTimeline_event_time());
            location_rt.setText(storyEntity.getTimeline_event_location());
            description_et.setText(storyEntity.getTimeline_event_desc());
            shared_flg = storyEntity.getShared_flg();
            // Existing attachments arrive as one comma-separated string and count toward the
            // 8-photo limit from the start.
            pickPhotoList = strToList(storyEntity.getTimeline_attach_url());
            photoPickNum = pickPhotoList.size();
            list.addAll(pickPhotoList);
        }
        // Adds the add-cell placeholder; with 8 existing photos no placeholder is shown, so
        // nothing more can be added from the grid.
        if (list.size() < 8) {
            list.add("");
        }
        //shared_flg 1公开 0私有
        if (StrUtil.isEmpty(shared_flg)) {
            shared_flg = "0";
        }
        if ("0".equals(shared_flg)) {
            secret.setChecked(true);
        }
        if ("1".equals(shared_flg)) {
            share_rb.setChecked(true);
        }
        imgAddGridViewAdapter = new ImgAddGridViewAdapter(this, list);
        imgAddGridViewAdapter.setGridviewAddViewImgI(new GridviewAddViewImgI() {
            @Override
            public void add() {
                // For example, 5 photos attached or pending leave 3 for the picker; at 8 the toast
                // is shown instead.
                int currentCanPickNum = totalPhotoCanPick - photoPickNum;
                if (currentCanPickNum <= 0) {
                    MyToast.makeText(MemberStoryAddctivity.this, "每个故事只能最大上传8张图片", Toast.LENGTH_SHORT);
                } else {
                    goToSelectPhoto(currentCanPickNum);
                }
            }

            @Override
            public void delete(String filePath) {
                // Deleting also requests a token first; the delete request itself is made when the
                // handler receives message 2.
                getQiNiuToken(filePath, DELETE_PHOTO);
            }
        });
        myGridView.setAdapter(imgAddGridViewAdapter);
    }

    public void addListener() {
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] dates = new String[10];
                //时间滚轮
                final ChangeDatePopwindow2 mChangeBirthDialog = new ChangeDatePopwindow2(MemberStoryAddctivity.this);
                mChangeBirthDialog.isFirstScroll = 0;
                mChangeBirthDialog.setAnimationStyle(R.style.PopupDataAnimation);
                Calendar now = Calendar.getInstance();
                String dateOriginal = date_tv.getText().toString();
                // A 10-character value is read as yyyy-MM-dd by fixed positions. Anything else,
                // including an empty field, starts the wheel at today, with Calendar.MONTH plus 1
                // because Calendar months are zero-based.
                if (!StrUtil.isEmpty(dateOriginal) && dateOriginal.length() == 10) {
                    mChangeBirthDialog.setDate(dateOriginal.substring(0,4), dateOriginal.substring(5,7), dateOriginal.substring(8,10));
                } else {
                    mChangeBirthDialog.setDate(now.get(Calendar.YEAR) + "", now.get(Calendar.MONTH) + 1 + "", now.get(Calendar.DAY_OF_MONTH) + "");
                }
                mChangeBirthDialog.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        StringBuilder sb = new StringBuilder();
                        // Each wheel value ends in one extra character, which is cut off before
                        // parsing; month and day are then zero-padded. A month whose digits are 3
                        // becomes 03, so the field again reads yyyy-MM-dd. Integer.parseInt throws
                        // if what remains is not digits.
                        String monthResult = String.format("%02d", Integer.parseInt(month.substring(0, month.length() - 1)));
                        String dayResult = String.format("%02d", Integer.parseInt(day.substring(0, day.length() - 1)));
                        sb.append(year.substring(0, year.length() - 1)).append("-").append(monthResult).append("-").append(dayResult);
                        dates[0] = year + "-" + month + "-" + day;
                        dates[1] = sb.toString();
                        date_tv.setText(dates[1]);
                    }
                });
                ScreenUtil.hintKbTwo(MemberStoryAddctivity.this);// 隐藏软键盘
            }
        });
        is_share_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button writes its own flag value, so shared_flg always matches the
                // checked button once the user changes it.
                if(checkedId == R.id.share_rb){
                    //分享
                    shared_flg = "1";
                }
                if(checkedId == R.id.secret){
                    //保密
                    shared_flg = "0";
                }
            }
        });
    }

    /**
     * Splits on commas; null or empty input gives an empty list, and "a,b" gives [a, b].
     */
    public List<String> strToList(String str) {
        List<String> listResult = new ArrayList<>();
        if (!StrUtil.isEmpty(str)) {
            String[] srtArr = str.split(",");
            if (srtArr != null && srtArr.length > 0) {
                for (int i = 0; i < srtArr.length; i++) {
                    listResult.add(srtArr[i]);
                }
            }
        }
        return listResult;
    }

    /**
     * Joins with commas and drops the final comma, so [a, b] gives "a,b". A null or empty list
     * gives null rather than an empty string.
     */
    public String listToStringWithFlag(List<String> list) {
        String result = null;
        if (list != null && list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String filePath : list) {
                sb.append(filePath).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            result = sb.toString().trim();
        }
        return result;
    }

    //编辑
    public void goEdit() {
        // The date is optional, and only a non-empty value must pass DateUtils.idDate, while the
        // title is always required. The first failing check shows a toast and nothing is sent.
        String date = date_tv.getText().toString().trim();
        if (!StrUtil.isEmpty(date) && !DateUtils.idDate(date)) {
            MyToast.makeText(this, "故事日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
        } else if (StrUtil.isEmpty(story_name_et.getText().toString())) {
            MyToast.makeText(this, "请填写故事名字", Toast.LENGTH_SHORT);
        } else {
            // Identifies the story by the timeline_id and timeline_event_id of the StoryEntity
            // from the intent, so this path needs edit mode. It sends pickPhotoList rather than
            // list, so the placeholder never reaches the server.
            new MyRequest("http://203.0.113.10:80/appStory/updateMemberStory", HttpMethod.POST, this)
                    .setNeedProgressDialog(true)
                    .setOtherErrorShowMsg("修改故事失败")
                    .setProgressMsg("修改故事中..")
                    .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                    .addQueryStringParameter("timeline_id", storyEntity.getTimeline_id())
                    .addQueryStringParameter("timeline_attach_url", listToStringWithFlag(pickPhotoList))
                    .addQueryStringParameter("timeline_event_title", story_name_et.getText().toString())
                    .addQueryStringParameter("timeline_event_desc", description_et.getText().toString())
                    .addQueryStringParameter("timeline_event_location", location_rt.getText().toString())
                    .addQueryStringParameter("timeline_event_time", date_tv.getText().toString())
                    .addQueryStringParameter("timeline_event_id", storyEntity.getTimeline_event_id())
                    .addQueryStringParameter("info_timeline_id",info_timeline_id)
                    .addQueryStringParameter("family_tree_id",family_tree_id)
                    .addQueryStringParameter("info_account_id",info_account_id)
                    .addQueryStringParameter("shared_flg",shared_flg)
                    .execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // The server message is shown either way; only a true result sets the
                            // result code and closes the screen.
                            JSONObject obj = JSON.parseObject(response);
                            MyToast.makeText(MemberStoryAddctivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            if (obj.getBoolean("result")) {
                                setResult(Constants.MEMBERSTORYADDCTIVITY);
                                ScreenUtil.finishActivity(MemberStoryAddctivity.this, true);
                            }
                        }
                    });
        }
    }

    //新增
    public void goAdd() {
        String date = date_tv.getText().toString().trim();
        if (!StrUtil.isEmpty(date) && !DateUtils.idDate(date)) {
            MyToast.makeText(this, "故事日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
        } else if (StrUtil.isEmpty(story_name_et.getText().toString())) {
            MyToast.makeText(this, "请填写故事名字", Toast.LENGTH_SHORT);
        } else {
            // Sends the same fields as the edit request, except that timeline_id comes from the
            // intent extra and no timeline_event_id is sent.
            new MyRequest("http://203.0.113.10:80/appStory/insertMemberStory", HttpMethod.POST, this)
                    .setNeedProgressDialog(true)
                    .setOtherErrorShowMsg("添加故事失败")
                    .setProgressMsg("添加故事中..")
                    .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                    .addQueryStringParameter("timeline_id", timeline_id)
                    .addQueryStringParameter("timeline_attach_url", listToStringWithFlag(pickPhotoList))
                    .addQueryStringParameter("timeline_event_title", story_name_et.getText().toString())
                    .addQueryStringParameter("timeline_event_desc", description_et.getText().toString())
                    .addQueryStringParameter("timeline_event_location", location_rt.getText().toString())
                    .addQueryStringParameter("timeline_event_time", date_tv.getText().toString())
                    .addQueryStringParameter("info_timeline_id",info_timeline_id)
                    .addQueryStringParameter("family_tree_id",family_tree_id)
                    .addQueryStringParameter("info_account_id",info_account_id)
                    .addQueryStringParameter("shared_flg",shared_flg)
                    .execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            JSONObject obj = JSON.parseObject(response);
                            MyToast.makeText(MemberStoryAddctivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            if (obj.getBoolean("result")) {
                                setResult(Constants.MEMBERRELATIONACTIVITY);
                                ScreenUtil.finishActivity(MemberStoryAddctivity.this, true);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> listResultPhoto = PictureSelector.obtainMultipleResult(data);
                    if (listResultPhoto != null && listResultPhoto.size() > 0) {
                        // The count is raised for the whole batch before any upload finishes, so
                        // the add button already treats these slots as used. Each failure path in
                        // the token and upload steps lowers it by one.
                        photoPickNum += listResultPhoto.size();
                        MyToast.makeText(MemberStoryAddctivity.this, "上传图片中..", Toast.LENGTH_SHORT);
                        for (LocalMedia localMedia : listResultPhoto) {
                            // One token request is made per picked file; the uploads then run
                            // independently and may finish in any order.
                            getQiNiuToken(localMedia.getPath(), ADD_PHOTO);
                        }
                    }
                    break;
            }
        }
    }

    //获取七牛Token
    public void getQiNiuToken(final String filePath, final int type) {
        new MyRequest("http://203.0.113.10:80/appsavephoto/getQiNiuToken", HttpMethod.POST, MemberStoryAddctivity.this)
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("上传图片失败")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        // For an add, a false result, an empty token or a network error each
                        // release the reserved slot. A failed delete token changes nothing.
                        if (obj.getBoolean("result")) {
                            // The token is stored in the shared field because the handler message
                            // carries only the path.
                            token = obj.getString("data");
                            if (!StrUtil.isEmpty(token)) {
                                if (type == ADD_PHOTO) {
                                    handler.sendMessage(handler.obtainMessage(1, filePath));
                                }
                                if (type == DELETE_PHOTO) {
                                    handler.sendMessage(handler.obtainMessage(2, filePath));
                                }
                            } else if (type == ADD_PHOTO) {
                                photoPickNum--;
                            }
                        } else if (type == ADD_PHOTO) {
                            photoPickNum--;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        if (type == ADD_PHOTO) {
                            photoPickNum--;
                        }
                    }
                });
    }

    //删除图片
    public void goToDeleteFile(final String fileName) {
        new MyRequest("http://203.0.113.10:80/appsavephoto/deleteFileQiNiu", HttpMethod.POST, MemberStoryAddctivity.this)
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("删除图片失败")
                .addQueryStringParameter("fileName", fileName)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSON.parseObject(response);
                        MyToast.makeText(MemberStoryAddctivity.this, "删除成功", Toast.LENGTH_SHORT);
                        // Removes the entry from both the hash list and the grid list, then
                        // restores the add cell if the grid was full. For example, with 8 photos
                        // and no placeholder, deleting one leaves 7 entries and "" is appended.
                        pickPhotoList.remove(fileName);
                        list.remove(fileName);
                        if (list.size() < 8 && !StrUtil.isEmpty(list.get(list.size() - 1))) {
                            list.add("");
                        }
                        photoPickNum--;
                        imgAddGridViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        MyToast.makeText(MemberStoryAddctivity.this, "删除图片失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    //压缩并上传图片到七牛
    public void goToUpdateImg(final String filePath) {
        // Uploads the compressed copy, not the picked file; if compression produced no file, the
        // reserved slot is released.
        File compressFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(filePath));
        if (compressFile.exists()) {
            Configuration config = new Configuration.Builder().zone(FixedZone.zone2).build();
            UploadManager uploadManager = new UploadManager(config);
            String key = null;
            // The key passed here is null, and the callback reads the returned hash and keeps it
            // as the image's stored identifier.
            uploadManager.put(compressFile, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                            if (info.isOK()) {
                                String imgUrl = "";
                                try {
                                    imgUrl = info.response.getString("hash");
                                    pickPhotoList.add(imgUrl);
                                } catch (Exception e) {
                                    photoPickNum--;
                                    e.printStackTrace();
                                }
                                if (!StrUtil.isEmpty(imgUrl)) {
                                    // Replaces the trailing placeholder: [a, ""] becomes [a, b],
                                    // then [a, b, ""] while fewer than 8 entries exist.
                                    list.remove(list.size() - 1);
                                    list.add(imgUrl);
                                    if (list.size() < 8) {
                                        list.add("");
                                    }
                                    imgAddGridViewAdapter.notifyDataSetChanged();
                                }
                                if (compressFile != null) {
                                    // The compressed copy is deleted only on this success path.
                                    compressFile.delete();
                                }
                                Log.i("qiniu", "Upload Success");
                            } else {
                                photoPickNum--;
                                Log.i("qiniu", info.error);
                            }
                        }
                    }, null);
        } else {
            photoPickNum--;
        }
    }

    /**
     * currentPhotoCanPick becomes maxSelectNum, so the gallery returns at most the remaining
     * slots. Results come back through onActivityResult under CHOOSE_REQUEST.
     */
    public void goToSelectPhoto(int currentPhotoCanPick) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) //全部(PictureMimeType.ofAll()),图片(ofImage()),视频(ofVideo()),音频(ofAudio())
                .theme(R.style.picture_white_style) //主题样式
                .maxSelectNum(currentPhotoCanPick)// 最大照片选择数
                .minSelectNum(1)// 最小选择数
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览照片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false)// 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(20)// 小于20kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }
}
