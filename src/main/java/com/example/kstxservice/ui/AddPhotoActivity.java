/*
 * Lets the user pick up to eight images, upload each one to Qiniu cloud storage, and save them as
 * one album item with a description and a shooting date. The grid's add cell opens the picker, and
 * onActivityResult then requests an upload token for each chosen file. The handler runs
 * goToUpdateImg for each token, which adds the returned hash to pickPhotoList, pickPhotoSizeMap
 * and the grid list. Delete goes the same way (token, then handler, then goToDeleteFile), and Save
 * posts the collected hashes and sizes. The counters photoPickNum and totalPhotoNeedUpdate and the
 * token field are shared by every request that is in flight.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.ImgAddGridViewAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.dialog.SpotsDialog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;

/**
 * 功能描述: 添加照片内容
 */
public class AddPhotoActivity extends Activity {
    //用于向数据库持久化当前类相关数据
    public FamilyLiteOrm mDateBase;
    //用户信息
    public UserEntity user;
    //标题栏
    private TopBar topBar;
    //输入标题desc
    private EditText desc;
    //添加成功之后回去需要
    public String galary_id;
    //布局需要
    private LinearLayout main;
    //自定义gridView
    public MyGridView myGridView;
    //布局适配器
    public ImgAddGridViewAdapter imgAddGridViewAdapter;
    //拍摄照片时间
    private RelativeLayout shoot_photo_time_rl;
    //拍摄时间
    private TextView choose_shoot_photo_time_tv;
    //数据源,用于布局显示
    public List<String> list;
    //用户选择照片个数,用户删除时需要--
    public int photoPickNum = 0;
    //用户可以选择8张
    public int totalPhotoCanPick = 8;
    //当前选择照片List
    private List<String> pickPhotoList = new ArrayList<>();
    //当前选择照片的大小size
    private Map<String, String> pickPhotoSizeMap = new HashMap<>();
    //用于弹出窗口来
    SpotsDialog sDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);
        // Opens the local "User.db" store and loads the saved user, whose account id goAdd sends
        // with the save request.
        mDateBase = new FamilyLiteOrm(this, "User.db");
        user = mDateBase.getUser(UserEntity.class);
        // initView must run first, because initData and addListener use the views it looks up.
        initView();
        initData();
        addListener();
    }

    public void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        desc = (EditText) findViewById(R.id.desc);
        myGridView = (MyGridView) findViewById(R.id.img_gridView);
        shoot_photo_time_rl = (RelativeLayout) findViewById(R.id.shoot_photo_time_rl);
        main = (LinearLayout) findViewById(R.id.main);
        choose_shoot_photo_time_tv = (TextView) findViewById(R.id.choose_shoot_photo_time_tv);
    }

    public void initData() {
        //画册ID
        galary_id = getIntent().getStringExtra("galary_id");

        topBar.setTitleText("添加");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setRightText("保存");
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(AddPhotoActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                goAdd();
            }
        });

        // The list is always empty here, so one "" is always added. That empty entry is the
        // trailing add slot, which goToUpdateImg replaces with a hash and appends again while the
        // list has fewer than 8 entries.
        list = new ArrayList<>();
        if (list.size() < 8) {
            list.add("");
        }
        choose_shoot_photo_time_tv.setText(DateUtils.getNewDateOfYearMD());
        imgAddGridViewAdapter = new ImgAddGridViewAdapter(AddPhotoActivity.this, list);
        imgAddGridViewAdapter.setGridviewAddViewImgI(new GridviewAddViewImgI() {
            @Override
            public void add() {
                //计算用户当前还可以选择照片个数
                int currentCanPickNum = totalPhotoCanPick - photoPickNum;
                if (currentCanPickNum <= 0) {
                    MyToast.makeText(AddPhotoActivity.this, "每次添加画册内容最大上传8张图片", Toast.LENGTH_SHORT);
                } else {
                    goToSelectPhoto(currentCanPickNum);
                }
            }

            @Override
            public void delete(String photoPath) {
                // Deletion first fetches a token; only when that succeeds does the handler's
                // message 2 reach goToDeleteFile.
                getQiNiuToken(photoPath, DELETE_PHOTO);
            }
        });

        myGridView.setAdapter(imgAddGridViewAdapter);
    }

    public void addListener() {
        desc.addTextChangedListener(new TextWatcher() {
            // temp keeps the latest text from onTextChanged so that afterTextChanged can measure
            // it.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = desc.getSelectionStart();
                selectionEnd = desc.getSelectionEnd();
                if (temp.length() > 230) {
                    MyToast.makeText(AddPhotoActivity.this, "只能输入230个字", Toast.LENGTH_SHORT);
                    // Removes the overflow just before the cursor. For example, with 233
                    // characters and the cursor at 233, tempSelection = 233 - 3 = 230 and
                    // characters 230 to 233 are deleted. The setText that follows fires the
                    // watcher again, but the length is now 230, so it does not loop.
                    int tempSelection = selectionStart - (temp.length() - 230);
                    s.delete(tempSelection, selectionEnd);
                    desc.setText(s);
                    desc.setSelection(tempSelection);//恢复光标位置
                }
            }
        });

        shoot_photo_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A final array lets the anonymous listener below store the chosen date; only
                // slots 0 and 1 are written.
                final String[] dateParts = new String[10];
                ChangeDatePopwindow2 timeDialog = new ChangeDatePopwindow2(AddPhotoActivity.this);
                timeDialog.isFirstScroll = 0;
                timeDialog.setAnimationStyle(R.style.PopupDataAnimation);
                Calendar now = Calendar.getInstance();
                String time = choose_shoot_photo_time_tv.getText().toString();
                // Requiring exactly 10 characters keeps the substrings (0-4, 5-7, 8-10) in range
                // for a yyyy-MM-dd value; any other text falls back to today.
                if (StrUtil.isEmpty(time) || time.length() != 10) {
                    // Calendar.MONTH counts from zero, hence the +1.
                    timeDialog.setDate(now.get(Calendar.YEAR) + "",
                            (now.get(Calendar.MONTH) + 1) + "",
                            now.get(Calendar.DAY_OF_MONTH) + "");
                } else {
                    //如果拍摄时间不为空，则将之前选择日期回显
                    timeDialog.setDate(time.substring(0, 4),
                            time.substring(5, 7),
                            time.substring(8, 10));
                }
                timeDialog.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                timeDialog
                        .setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {
                            @Override
                            public void onClick(String year, String month, String day) {
                                StringBuilder sb = new StringBuilder();
                                // Drops the last character of each picker value before parsing and
                                // pads month and day to two digits, so a month value of "5" plus
                                // one trailing character becomes "05". parseInt throws if what
                                // remains is not a number.
                                String monthResult = String.format("%02d", Integer.parseInt(month.substring(0, month.length() - 1)));
                                String dayResult = String.format("%02d", Integer.parseInt(day.substring(0, day.length() - 1)));
                                sb.append(year.substring(0, year.length() - 1)).
                                        append("-").
                                        append(monthResult).
                                        append("-").
                                        append(dayResult);
                                // Slot 0 keeps the raw picker strings and slot 1 the normalised
                                // yyyy-MM-dd text shown in the view.
                                dateParts[0] = year + "-" + month + "-" + day;
                                dateParts[1] = sb.toString();
                                choose_shoot_photo_time_tv.setText(dateParts[1]);

                            }
                        });
                //隐藏键盘
                ScreenUtil.hintKbTwo(AddPhotoActivity.this);
            }
        });
    }

    /**
     * 祖册图片大小
     */
    public String getPickListPhotoSize() {
        // Returns null when no photo has been uploaded. Otherwise it joins the sizes in
        // pickPhotoList order and removes the final comma, so two photos of 1.25 and 0.50 give
        // "1.25,0.50", which lines up with the order of the hashes in galary_item_content.
        String result = null;
        StringBuffer sb = new StringBuffer();
        if (pickPhotoList != null && pickPhotoList.size() > 0) {
            for (int i = 0; i < pickPhotoList.size(); i++) {
                sb.append(pickPhotoSizeMap.get(pickPhotoList.get(i))).append(",");
            }
            result = sb.deleteCharAt(sb.length() - 1).toString().trim();
        }
        return result;
    }

    /**
     * 点击保存时，开始请求网络，进行数据新增处理
     */
    public void goAdd() {
        // Save needs at least one uploaded photo; pickPhotoList holds only hashes returned by the
        // storage service, never the grid's empty add slot.
        if (pickPhotoList != null && pickPhotoList.size() > 0) {
            new MyRequest("http://203.0.113.10:80/appusergalary/insertGalaryItem", HttpMethod.POST, AddPhotoActivity.this).setNeedProgressDialog(true).setOtherErrorShowMsg("添加画册失败").setProgressMsg("添加画册中..")
                    .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                    .addQueryStringParameter("galary_item_content", StrUtil.listToStringWithFlag(pickPhotoList))
                    .addQueryStringParameter("galary_item_title", desc.getText().toString())
                    .addQueryStringParameter("galary_id", galary_id)
                    .addQueryStringParameter("img_size", getPickListPhotoSize())
                    .addQueryStringParameter("photo_time", choose_shoot_photo_time_tv.getText().toString())
                    .execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject obj = JSON.parseObject(result);
                            MyToast.makeText(AddPhotoActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            // The server's message is shown in every case, but only a true
                            // "result" sets the result code and closes the screen.
                            if (obj.getBoolean("result")) {
                                AddPhotoActivity.this.setResult(Constants.ALBUMACTIVITY);
                                ScreenUtil.finishActivity(AddPhotoActivity.this, true);
                            }
                        }
                    });
        } else {
            MyToast.makeText(AddPhotoActivity.this, "请添加图片", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 打开PictureSelector,进行照片选择
     *
     * @param currentPhotoCanPick
     */
    public void goToSelectPhoto(int currentPhotoCanPick) {
        // The maximum selection is the number of slots still free; compress(true) is why
        // onActivityResult uploads getCompressPath rather than the original file.
        PictureSelector.create(AddPhotoActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)//主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                .maxSelectNum(currentPhotoCanPick)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音 true or false
                .cropCompressQuality(60)// 裁剪压缩质量 默认100 int
                .minimumCompressSize(20)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Type codes passed to getQiNiuToken. The handler uses its own "what" values, 1 for upload and
     * 2 for delete, which are set in getQiNiuToken's success branch.
     */
    private static final int DELETE_PHOTO = 1;
    private static final int ADD_PHOTO = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only a confirmed selection is handled; if the picker is cancelled, the counters are left
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //图片选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> listResultPhoto = PictureSelector.obtainMultipleResult(resultData);
                    if (listResultPhoto != null && listResultPhoto.size() > 0) {
                        // The pick count is raised for the whole batch up front, and every failure
                        // path decrements it again. totalPhotoNeedUpdate is set, not added to, and
                        // drops by one per finished or failed photo until the dialog is dismissed
                        // at zero.
                        photoPickNum += listResultPhoto.size();
                        totalPhotoNeedUpdate = listResultPhoto.size();
                        sDialog = new SpotsDialog(this, "上传图片中..");
                        sDialog.show();
                        for (LocalMedia localMedia : listResultPhoto) {
                            // Each photo gets its own token request, so replies and uploads may
                            // finish in any order.
                            getQiNiuToken(localMedia.getCompressPath(), ADD_PHOTO);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 获取7牛token
     * photoPath 图片路径
     */
    public void getQiNiuToken(final String photoPath, final int type) {

        new MyRequest("http://203.0.113.10:80/appsavephoto/getQiNiuToken", HttpMethod.POST, this).setNeedProgressDialog(false).setOtherErrorShowMsg("上传图片失败")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject obj = JSON.parseObject(result);
                        if (obj.getBoolean("result")) {
                            // Stored in the shared token field, which goToUpdateImg reads when the
                            // handler delivers the message.
                            token = obj.getString("data");
                            if (!StrUtil.isEmpty(token)) {
                                //如果更新图片
                                if (type == ADD_PHOTO) {
                                    // Posting through the handler starts the upload from the
                                    // handler's message queue instead of inside the network
                                    // callback.
                                    handler.sendMessage(handler.obtainMessage(1, photoPath));
                                }
                                if (type == DELETE_PHOTO) {
                                    handler.sendMessage(handler.obtainMessage(2, photoPath));
                                }
                                return;
                            }
                        }
                        // A false result or an empty token is sent to onError with a null
                        // throwable, so the add path rolls back its counters the same way as a
                        // network failure.
                        onError(null, false);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Only uploads adjust the counters; a failed token request for a delete
                        // changes no state.
                        if (type == ADD_PHOTO) {
                            photoPickNum--;
                            if (--totalPhotoNeedUpdate <= 0 && sDialog != null) {
                                sDialog.dismiss();
                            }
                        }
                    }
                });
    }

    String token = "";

    int totalPhotoNeedUpdate = 0;

    /**
     * 上传图片到七牛
     *
     * @param photoPath
     */
    public void goToUpdateImg(final String photoPath) {
        // The configuration and UploadManager are built again for each upload, with a fixed
        // storage zone.
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone2)
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // With a null key the stored object's name is left to the service; the code afterwards
        // identifies the file by the returned hash, both when saving and when deleting.
        String key = null;
        uploadManager.put(new File(photoPath), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                // Decremented on every completion, success or failure, so the dialog checks below
                // see zero after the last reply.
                totalPhotoNeedUpdate--;
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    String imgUrl = "";
                    try {
                        // getString throws if "hash" or "fsize" is missing; the catch below then
                        // takes the photo back out of the pick count.
                        imgUrl = info.response.getString("hash");
                        pickPhotoList.add(imgUrl);

                        //文件大小解析
                        String size = info.response.getString("fsize");
                        if (!StrUtil.isEmpty(size)) {
                            // Converts bytes to megabytes: an fsize of 1572864 gives 1572864 /
                            // 1024 / 1024 = 1.5, which StrUtil.format2 then formats.
                            double sizeD = ((Double.parseDouble(size) / 1024) / 1024);
                            pickPhotoSizeMap.put(imgUrl, StrUtil.format2(sizeD));
                        } else {
                            pickPhotoSizeMap.put(imgUrl, "0.0");
                        }
                    } catch (Exception e) {
                        photoPickNum--;
                        e.printStackTrace();
                    }
                    if (!StrUtil.isEmpty(imgUrl)) {
                        // Swaps the trailing add slot for the new hash and appends a new slot only
                        // while the list is under 8. For example, ["a",""] becomes ["a","b",""],
                        // and a list with 8 hashes has no add slot.
                        list.remove(list.size() - 1);
                        list.add(imgUrl);
                        if (list.size() < 8) {
                            list.add("");
                        }
                        imgAddGridViewAdapter.notifyDataSetChanged();
                    }

                    // The local compressed file is removed once its upload has succeeded.
                    if (new File(photoPath).exists()) {
                        new File(photoPath).delete();
                    }
                    if (totalPhotoNeedUpdate <= 0) {
                        if (sDialog != null) {
                            // Once every photo in the batch has reported back, the progress dialog
                            // is stopped, cancelled and dismissed.
                            sDialog.onStop();
                            sDialog.cancel();
                            sDialog.dismiss();
                        }
                    }

                    Log.i("qiniu", "Upload Success");
                } else {
                    // A rejected upload takes the photo back out of the pick count and logs the
                    // service's error text.
                    photoPickNum--;
                    Log.i("qiniu", info.error);
                    if (totalPhotoNeedUpdate <= 0) {
                        if (sDialog != null) {
                            sDialog.onStop();
                            sDialog.cancel();
                            sDialog.dismiss();
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * Asks the server to remove the stored file named by the hash; on success the hash is dropped
     * from the upload list, the size map and the grid.
     */
    public void goToDeleteFile(final String fileName) {
        //通过服务端来删除文件
        new MyRequest("http://203.0.113.10:80/appsavephoto/deleteFileQiNiu", HttpMethod.POST, this).setNeedProgressDialog(false).setOtherErrorShowMsg("删除图片失败")
                .addQueryStringParameter("fileName", fileName)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSON.parseObject(result);
                        MyToast.makeText(AddPhotoActivity.this, "删除成功", Toast.LENGTH_SHORT);
                        pickPhotoList.remove(fileName);
                        pickPhotoSizeMap.remove(fileName);
                        list.remove(fileName);
                        // Restores the add slot only when it is missing. Deleting from 8 hashes
                        // leaves 7 with a hash at the end, so "" is appended; if the list already
                        // ends with "", nothing is added.
                        if (list.size() < 8) {
                            if (!StrUtil.isEmpty(list.get(list.size() - 1))) {
                                list.add("");
                            }
                        }
                        photoPickNum--;
                        imgAddGridViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        MyToast.makeText(AddPhotoActivity.this, "删除图片失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Message 1 carries a local file path to upload, and message 2 carries a stored hash to
     * delete.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    goToUpdateImg((String) msg.obj);
                    break;
                case 2:
                    String fileName = (String) msg.obj;
                    goToDeleteFile(fileName);
                    break;
                default:
                    break;
            }
        }
    };


}
