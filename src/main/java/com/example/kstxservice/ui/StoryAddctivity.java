/*
 * Lets the user create a new story or edit an existing one (title, date, location, description,
 * share flag and up to totalPhotoCanPick photos, 12 by default) and posts the fields to the
 * server. onCreate binds the views, initData picks add or edit mode from the launching intent and
 * fills the photo grid, and addListener wires up the date picker and the share radio group. Photo
 * changes run asynchronously. Each picked or deleted photo first fetches a token, then the Handler
 * sends it on to the upload or delete request, whose callbacks update pickPhotoList, the grid's
 * list and photoPickNum. Submitting sends pickPhotoList joined by commas, so it includes only the
 * photos whose upload has already finished.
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
 * The screen must be started with a "title" extra. When "isEdit" is true it also needs a "story"
 * parcelable, because edit mode reads that story's fields without a null check.
 */
public class StoryAddctivity extends Activity {
    private TopBar topBar;
    /**
     * Backed by list. After each change to list the code calls notifyDataSetChanged so the grid
     * redraws.
     */
    public ImgAddGridViewAdapter imgAddGridViewAdapter;
    public UserEntity user;
    public EditText date_tv, description_et, story_name_et, location_rt;
    public ImageButton date;
    /**
     * Photo keys shown in the grid, plus a trailing "" entry that acts as the add tile whenever
     * fewer than totalPhotoCanPick photos are present. Example: two photos give [k1, k2, ""].
     */
    public List<String> list;
    public LinearLayout main;
    private RadioGroup is_share_rg;
    private RadioButton share_rb;
    private RadioButton secret;
    //分享限制标志
    private String shared_flg;
    FamilyLiteOrm mDatabase;
    public MyGridView myGridView;
    /**
     * Counts photos already attached plus uploads still in flight. It is raised for a whole batch
     * as soon as the picker returns and lowered again on each failure path, so the add tile cannot
     * offer more slots than remain.
     */
    public int photoPickNum = 0;
    //每个故事最多能上传的图片数
    public int totalPhotoCanPick = 12;
    /**
     * Keys of the uploaded photos only, with no placeholder. This is the list sent to the server
     * as timeline_attach_url.
     */
    private List<String> pickPhotoList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_addctivity);
        initView();
        initData();
        addListener();
    }

    //故事实体
    private StoryEntity storyEntity;

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        story_name_et = (EditText) findViewById(R.id.story_name_et);
        date_tv = (EditText) findViewById(R.id.date_tv);
        location_rt = (EditText) findViewById(R.id.location_rt);
        description_et = (EditText) findViewById(R.id.description_et);
        date = (ImageButton) findViewById(R.id.date);
        main = (LinearLayout) findViewById(R.id.main);
        myGridView = (MyGridView) findViewById(R.id.img_gridView);
        share_rb = (RadioButton) findViewById(R.id.share_rb);
        secret = (RadioButton) findViewById(R.id.secret);
        is_share_rg = (RadioGroup) findViewById(R.id.is_share_rg);
    }

    /**
     * Loads the stored user, sets up the top bar, and in edit mode copies the passed story into
     * the form and photo lists before the grid adapter is created.
     */
    private void initData() {
        final Intent intent = getIntent();
        mDatabase = new FamilyLiteOrm(this, "User.db");
        user = mDatabase.getUser(UserEntity.class);

        topBar.setTitleText(intent.getStringExtra("title"));
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setRightText("提交");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {

            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(StoryAddctivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                // The mode is read again from the intent on every click, so the same bar button
                // either updates or inserts.
                if (intent.getBooleanExtra("isEdit", false)) {
                    goEdit();
                } else {
                    goAdd();
                }
            }
        });
        list = new ArrayList<String>();
        // In edit mode the existing comma-separated photo keys seed both pickPhotoList and the
        // grid, and photoPickNum starts at their count.
        if (intent.getBooleanExtra("isEdit", false)) {
            storyEntity = intent.getParcelableExtra("story");
            story_name_et.setText(storyEntity.getTimeline_event_title());
            date_tv.setText(storyEntity.getTimeline_event_time());
            location_rt.setText(storyEntity.getTimeline_event_location());
            description_et.setText(storyEntity.getTimeline_event_desc());
            shared_flg = storyEntity.getShared_flg();
            pickPhotoList = strToList(storyEntity.getTimeline_attach_url());
            photoPickNum = pickPhotoList.size();
            list.addAll(pickPhotoList);
        }
        // A new story, or one without a flag, defaults to "0", which checks the secret button.
        if (StrUtil.isEmpty(shared_flg)) {
            shared_flg = "0";
        }
        if ("0".equals(shared_flg)) {
            secret.setChecked(true);
        }
        if ("1".equals(shared_flg)) {
            share_rb.setChecked(true);
        }
        // Adds the add-tile placeholder only while there is room. Editing a story that already has
        // 12 photos shows no add tile.
        if (list.size() < totalPhotoCanPick) {
            list.add("");
        }
        imgAddGridViewAdapter = new ImgAddGridViewAdapter(this, list);
        imgAddGridViewAdapter.setGridviewAddViewImgI(new GridviewAddViewImgI() {

            @Override
            public void add() {
                // Remaining slots, for example 12 - 10 = 2. This number is passed to the picker as
                // its maximum selection.
                int currentCanPickNum = totalPhotoCanPick - photoPickNum;
                if (currentCanPickNum <= 0) {
                    MyToast.makeText(StoryAddctivity.this, "每个故事只能最大上传" + totalPhotoCanPick + "张图片", Toast.LENGTH_SHORT);
                } else {
                    goToSelectPhoto(currentCanPickNum);
                }
            }

            @Override
            public void delete(String filePath) {
                // Delete also goes through the token request first. Only after it succeeds does
                // the Handler issue the delete call.
                getQiNiuToken(filePath, DELETE_PHOTO);
            }
        });
        myGridView.setAdapter(imgAddGridViewAdapter);
    }


    public void addListener() {
        date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only index 1 is used for the field text. Index 0 keeps the raw picker strings.
                final String[] dateResult = new String[10];


                ChangeDatePopwindow2 mChangeBirthDialog = new ChangeDatePopwindow2(StoryAddctivity.this);
                mChangeBirthDialog.isFirstScroll = 0;
                mChangeBirthDialog.setAnimationStyle(R.style.PopupDataAnimation);
                Calendar now = Calendar.getInstance();
                String dateOriginal = date_tv.getText().toString();
                // The picker starts from today unless the field holds exactly 10 characters, in
                // which case it is read as yyyy-MM-dd.
                if (StrUtil.isEmpty(dateOriginal) || dateOriginal.length() != 10) {
                    mChangeBirthDialog.setDate(now.get(Calendar.YEAR) + "", (now.get(Calendar.MONTH) + 1) + "", now.get(Calendar.DAY_OF_MONTH) + "");

                } else {
                    // Example: "2019-05-07" gives year "2019", month "05" and day "07".
                    mChangeBirthDialog.setDate(dateOriginal.substring(0, 4), dateOriginal.substring(5, 7), dateOriginal.substring(8, 10));
                }
                mChangeBirthDialog.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        StringBuilder sb = new StringBuilder();
                        // Each picker value carries one trailing character, which is stripped
                        // before parsing. Month and day are then zero-padded, so a month value "3"
                        // plus its suffix becomes "03".
                        String monthResult = String.format("%02d", Integer.parseInt(month.substring(0, month.length() - 1)));
                        String dayResult = String.format("%02d", Integer.parseInt(day.substring(0, day.length() - 1)));
                        sb.append(year.substring(0, year.length() - 1))
                                .append("-").append(monthResult).append("-").append(dayResult);
                        dateResult[0] = year + "-" + month + "-" + day;
                        dateResult[1] = sb.toString();

                        date_tv.setText(dateResult[1]);
                    }
                });
                ScreenUtil.hintKbTwo(StoryAddctivity.this);
            }
        });
        // Keeps shared_flg in step with the radio buttons: "1" for share and "0" for secret. This
        // value is what both submit requests send.
        is_share_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.share_rb) {
                    shared_flg = "1";
                }
                if (checkedId == R.id.secret) {
                    shared_flg = "0";
                }
            }
        });
    }

    /**
     * Splits on commas, for example "a,b" gives [a, b]. A null or empty input gives an empty list,
     * never null.
     */
    public List<String> strToList(String str) {
        List<String> listResult = new ArrayList<String>();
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
     * Joins the list with commas, for example [a, b] gives "a,b". Returns null for a null or empty
     * list, so a story with no photos sends a null value.
     */
    public String listToStringWithFlag(List<String> list) {
        String result = null;
        if (list != null && list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String item : list) {
                sb.append(item).append(",");
            }
            // Removes the trailing comma added after the last item.
            sb.deleteCharAt(sb.length() - 1);
            result = sb.toString().trim();
        }
        return result;
    }

    //编辑故事
    public void goEdit() {
        // An empty date is allowed. A non-empty date must pass DateUtils.idDate, or the submit
        // stops here.
        String date = date_tv.getText().toString().trim();
        if (!StrUtil.isEmpty(date)) {
            if (!DateUtils.idDate(date)) {
                MyToast.makeText(StoryAddctivity.this, "故事日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
                return;
            }
        }

        if (StrUtil.isEmpty(story_name_et.getText().toString())) {
            MyToast.makeText(StoryAddctivity.this, "请填写故事名字", Toast.LENGTH_SHORT);
            return;
        } else {
            // Updates the story identified by the passed story's timeline_id and
            // timeline_event_id, using the current form values and photo keys.
            new MyRequest("http://203.0.113.10:80/appStory/updateAccountStory", HttpMethod.POST, StoryAddctivity.this)
                    .setNeedProgressDialog(true).setOtherErrorShowMsg("修改故事失败").setProgressMsg("修改故事中..")
                    .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                    .addQueryStringParameter("timeline_id", storyEntity.getTimeline_id())
                    .addQueryStringParameter("timeline_attach_url", listToStringWithFlag(pickPhotoList))
                    .addQueryStringParameter("timeline_event_title", story_name_et.getText().toString())
                    .addQueryStringParameter("timeline_event_desc", description_et.getText().toString())
                    .addQueryStringParameter("timeline_event_location", location_rt.getText().toString())
                    .addQueryStringParameter("timeline_event_time", date_tv.getText().toString())
                    .addQueryStringParameter("timeline_event_id", storyEntity.getTimeline_event_id())
                    .addQueryStringParameter("shared_flg", shared_flg)
                    .execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
                            MyToast.makeText(StoryAddctivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            // Only a true "result" sets the result code for the caller and closes
                            // the screen. On false the message is shown and the form stays open.
                            if (obj.getBoolean("result")) {
                                setResult(Constants.USERSTORYACTIVITY);
                                ScreenUtil.finishActivity(StoryAddctivity.this, true);
                            }
                        }
                    });
        }
    }

    //添加故事
    public void goAdd() {
        String date = date_tv.getText().toString().trim();
        if (!StrUtil.isEmpty(date)) {
            if (!DateUtils.idDate(date)) {
                MyToast.makeText(StoryAddctivity.this, "故事日期格式错误，不清楚部分可以输入00", Toast.LENGTH_SHORT);
                return;
            }
        }

        if (StrUtil.isEmpty(story_name_et.getText().toString())) {
            MyToast.makeText(StoryAddctivity.this, "请填写故事名字", Toast.LENGTH_SHORT);
            return;
        } else {
            // Same checks and fields as goEdit, but the timeline_id comes from the stored user and
            // no event id is sent, so the server inserts a new story.
            new MyRequest("http://203.0.113.10:80/appStory/insertUserStory", HttpMethod.POST, StoryAddctivity.this)
                    .setNeedProgressDialog(true).setOtherErrorShowMsg("添加故事失败").setProgressMsg("添加故事中..")
                    .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                    .addQueryStringParameter("timeline_id", user.getTimeline_id())
                    .addQueryStringParameter("timeline_attach_url", listToStringWithFlag(pickPhotoList))
                    .addQueryStringParameter("timeline_event_title", story_name_et.getText().toString())
                    .addQueryStringParameter("timeline_event_desc", description_et.getText().toString())
                    .addQueryStringParameter("timeline_event_location", location_rt.getText().toString())
                    .addQueryStringParameter("timeline_event_time", date_tv.getText().toString())
                    .addQueryStringParameter("shared_flg", shared_flg)
                    .execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
                            MyToast.makeText(StoryAddctivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            if (obj.getBoolean("result")) {
                                setResult(Constants.USERSTORYACTIVITY);
                                ScreenUtil.finishActivity(StoryAddctivity.this, true);
                            }
                        }
                    });
        }
    }


    /**
     * The request types passed to getQiNiuToken. Note that the Handler message codes are swapped:
     * ADD_PHOTO posts message 1 and DELETE_PHOTO posts message 2.
     */
    private static final int DELETE_PHOTO = 1;
    private static final int ADD_PHOTO = 2;

    // message 1 uploads the picture, message 2 deletes the remote file
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    goToUpdateImg((String) msg.obj);
                    break;
                case 2:
                    goToDeleteFile((String) msg.obj);
                    break;
            }

        }
    };

    /**
     * Handles only a successful return from the photo picker. Each chosen file gets its own token
     * request and upload.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> listResultPhoto = PictureSelector.obtainMultipleResult(data);
                    if (listResultPhoto != null && listResultPhoto.size() > 0) {
                        // The counter is raised for the whole batch up front. Failures later
                        // decrement it one by one.
                        photoPickNum = photoPickNum + listResultPhoto.size();
                        MyToast.makeText(StoryAddctivity.this, "上传图片中..", Toast.LENGTH_SHORT);
                        for (LocalMedia localMedia : listResultPhoto) {
                            getQiNiuToken(localMedia.getPath(), ADD_PHOTO);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fetches a token into the shared token field, then posts the file path to the Handler for
     * upload or delete. For uploads, each failure path lowers photoPickNum so the slot is freed
     * again.
     */
    public void getQiNiuToken(String filePath, int type) {
        new MyRequest("http://203.0.113.10:80/appsavephoto/getQiNiuToken", HttpMethod.POST, StoryAddctivity.this)
                .setNeedProgressDialog(false).setOtherErrorShowMsg("上传图片失败")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
                        // A false result or an empty token cancels the operation. Only an upload
                        // needs its reserved slot released.
                        if (obj.getBoolean("result")) {
                            token = obj.getString("data");
                            if (!StrUtil.isEmpty(token)) {
                                if (type == ADD_PHOTO)
                                    handler.sendMessage(handler.obtainMessage(1, filePath));
                                if (type == DELETE_PHOTO)
                                    handler.sendMessage(handler.obtainMessage(2, filePath));
                            } else if (type == ADD_PHOTO) {
                                photoPickNum = photoPickNum - 1;
                            }
                        } else if (type == ADD_PHOTO) {
                            photoPickNum = photoPickNum - 1;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (type == ADD_PHOTO) {
                            photoPickNum = photoPickNum - 1;
                        }
                    }

                });
    }

    /**
     * Written by every token response and read when an upload starts, so the upload uses whichever
     * token arrived most recently.
     */
    String token = "";

    /**
     * On success the key is removed from both lists and the counter drops. The success path does
     * not inspect the response body.
     */
    public void goToDeleteFile(final String fileName) {
        new MyRequest("http://203.0.113.10:80/appsavephoto/deleteFileQiNiu", HttpMethod.POST, StoryAddctivity.this)
                .setNeedProgressDialog(false).setOtherErrorShowMsg("删除图片失败")
                .addQueryStringParameter("fileName", fileName)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
                        MyToast.makeText(StoryAddctivity.this, "删除成功", Toast.LENGTH_SHORT);
                        pickPhotoList.remove(fileName);
                        list.remove(fileName);
                        // Restores the add tile if the grid was full. Example: 12 photos with no
                        // tile, delete one, and 11 remain with the last one non-empty, so "" is
                        // appended.
                        if (list.size() < totalPhotoCanPick) {
                            if (!StrUtil.isEmpty(list.get(list.size() - 1))) {
                                list.add("");
                            }
                        }
                        photoPickNum = photoPickNum - 1;
                        imgAddGridViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        MyToast.makeText(StoryAddctivity.this, "删除图片失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Compresses the picked image to a new file and uploads it with a null key. The response
     * "hash" becomes the photo's key in both lists.
     */
    public void goToUpdateImg(String filePath) {
        File compressFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(filePath));
        if (compressFile.exists()) {
            // The upload manager is built per call with a fixed storage zone.
            Configuration config = new Configuration.Builder()
                    .zone(FixedZone.zone2)
                    .build();
            UploadManager uploadManager = new UploadManager(config);
            String key = null;
            uploadManager.put(compressFile, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                            if (info.isOK()) {
                                String imgUrl = "";
                                try {
                                    // If the response has no "hash", the slot is released and the
                                    // grid is left unchanged.
                                    imgUrl = info.response.getString("hash");
                                    pickPhotoList.add(imgUrl);
                                } catch (Exception e) {
                                    photoPickNum = photoPickNum - 1;
                                    e.printStackTrace();
                                }
                                // Swaps the trailing add tile for the new key, then re-adds the
                                // tile if there is still room. Example: [k1, ""] becomes [k1, k2,
                                // ""].
                                if (!StrUtil.isEmpty(imgUrl)) {
                                    //删除空的那个图片
                                    list.remove(list.size() - 1);
                                    list.add(imgUrl);
                                    if (list.size() < totalPhotoCanPick) {
                                        list.add("");
                                    }
                                    imgAddGridViewAdapter.notifyDataSetChanged();
                                }
                                // The compressed temporary file is deleted only after a successful
                                // upload.
                                if (compressFile != null) {
                                    compressFile.delete();
                                }
                                Log.i("qiniu", "Upload Success");
                            } else {
                                // A failed upload releases its reserved slot so the add tile
                                // counts correctly again.
                                photoPickNum = photoPickNum - 1;
                                Log.i("qiniu", info.error);
                            }

                        }
                    }, null);
        } else {
            // If compression produced no file, the slot reserved in onActivityResult is given
            // back.
            photoPickNum = photoPickNum - 1;
        }
    }

    /**
     * Opens the multi-select gallery capped at the remaining slot count. Picker compression is off
     * because goToUpdateImg compresses each file itself before upload.
     */
    public void goToSelectPhoto(int currentPhotoCanPick) {
        PictureSelector.create(StoryAddctivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_white_style)
                .maxSelectNum(currentPhotoCanPick)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .minimumCompressSize(20)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
