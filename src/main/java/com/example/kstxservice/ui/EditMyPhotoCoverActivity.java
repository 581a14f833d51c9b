/*
 * Lets the user create a new photo-album entry or edit an existing one, with a title, a
 * description, a shared or secret flag and one cover image. Picking an image opens a single-image
 * gallery that crops to 3:4. The compressed file is then uploaded in two steps: an upload token is
 * fetched from the app server, and a Handler message passes the file to the storage SDK, whose
 * returned hash becomes newImg. The top bar's save button sends an update or a create request
 * built from the current field values, and on success sets a result code and finishes. Comparing
 * originalImg with newImg decides which stored images are deleted: a replaced upload at once, and
 * the entry's original only after a successful edit.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.PhotosHistorieseEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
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
import java.util.List;

import org.xutils.http.HttpMethod;

public class EditMyPhotoCoverActivity extends Activity {
    /**
     * Read from the "isEdit" intent extra; it chooses between goEdit and goCreate on save, and
     * whether an existing entry is loaded into the form.
     */
    public boolean isEditMyPhoto = false;
    private TopBar topBar;
    private EditText my_photo_name_et;
    private EditText description_et;
    private RadioGroup is_share_rg;
    private RadioButton share_rb;
    private RadioButton secret;
    /**
     * Holds "0" for the share button and "1" for the secret button, as set by the radio listener.
     * It is sent unchanged as the shared_flg request parameter.
     */
    private String shared_flg;
    private ImageView myphoto_img;
    private RelativeLayout myphoto_img_rl;
    private PhotosHistorieseEntity photosHistorieseEntity;
    /**
     * Stored image key of the entry being edited. It stays empty in create mode, so the screen
     * starts with no image.
     */
    public String originalImg = "";
    /**
     * Key of the image currently shown. It starts equal to originalImg and is replaced by the hash
     * of each successful upload, so a difference between the two means the user picked a new
     * image.
     */
    public String newImg = "";
    /**
     * Size of the last upload in megabytes as text, sent as img_size. It stays "0.0" when no new
     * image was uploaded.
     */
    public String newImgSize = "0.0";
    private File mImageFile;
    private File mCropFile;
    private Uri mImageUri;
    private Uri mCropUri;
    /**
     * Opened in initData and closed in onDestroy; it is used only to read the stored user.
     */
    FamilyLiteOrm mDatabase;
    /**
     * Supplies sys_account_id for every request. An empty UserEntity replaces a missing stored
     * user, so the requests still build.
     */
    public  UserEntity user;


    public static final int REQUEST_PERMISSION = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;



    /**
     * Views are looked up before initData fills them. Listeners are attached last, so the radio
     * button that initData checks does not fire the listener and overwrite shared_flg.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_photo_cover);
        initView();
        initData();
        addListener();

    }

    public void initView() {
        myphoto_img = (ImageView)findViewById(R.id.myphoto_img);
        myphoto_img_rl =(RelativeLayout) findViewById(R.id.myphoto_img_rl);
        topBar = (TopBar) findViewById(R.id.topBar);
        my_photo_name_et = (EditText) findViewById(R.id.my_photo_name_et);
        description_et = (EditText)findViewById(R.id.description_et);
        is_share_rg =(RadioGroup) findViewById(R.id.is_share_rg);
        share_rb = (RadioButton)findViewById(R.id.share_rb);
        secret = (RadioButton)findViewById(R.id.secret);

    }
    /**
     * Loads the user, fills the form from the passed entity in edit mode, configures the top bar
     * and shows the current cover image.
     */
    private void initData(){


        mDatabase = new FamilyLiteOrm(this,"User.db");
        user = mDatabase.getUser(UserEntity.class);
        if(user == null){
            user = new UserEntity();
        }
        Intent intent = getIntent();
        isEditMyPhoto = intent.getBooleanExtra("isEdit", false);
        if(isEditMyPhoto){
            // Edit mode expects this extra to be present; its fields supply the original image,
            // the flag and the two text fields.
            photosHistorieseEntity =  getIntent().getParcelableExtra("PhotosHistorieseEntity");
            originalImg = photosHistorieseEntity.getUpload_file_path();
            // The stored flag may arrive as "true"/"false" or "1"/"0". Both forms are normalised
            // to "1"/"0", and any other value leaves shared_flg null.
            if("true".equals(photosHistorieseEntity.getShared_flg())){
                shared_flg = "1";
            }
            if("false".equals(photosHistorieseEntity.getShared_flg())){
                shared_flg = "0";
            }
            if("1".equals(photosHistorieseEntity.getShared_flg())){
                shared_flg = "1";
            }
            if("0".equals(photosHistorieseEntity.getShared_flg())){
                shared_flg = "0";
            }
            my_photo_name_et.setText(StrUtil.getEmptyStr(photosHistorieseEntity.getGalary_title()));
            description_et.setText(StrUtil.getEmptyStr(photosHistorieseEntity.getGalary_desc()));
        }
        // Until an upload succeeds, newImg equals originalImg, so goEdit sends no new path and
        // goCreate rejects the save because the image is empty.
        newImg=originalImg;
        topBar.setTitleText(intent.getStringExtra("title"));
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setRightText("保存");
        // Back finishes the screen without a result. Save dispatches on isEditMyPhoto, which
        // initData set just above.
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {

            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(EditMyPhotoCoverActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                if(isEditMyPhoto){
                    goEdit();
                }else{
                    goCreate();
                }
            }
        });
        // "1" checks the secret button and "0" the share button. A null flag, as in create mode,
        // falls into the last branch, which defaults to shared ("0").
        if("1".equals(shared_flg)||"true".equals(shared_flg)){
            secret.setChecked(true);
        }else if("0".equals(shared_flg)){
            share_rb.setChecked(true);
        }else{
            shared_flg = "0";
            share_rb.setChecked(true);
        }

        myphoto_img.setScaleType(ImageView.ScaleType.FIT_XY);

        // The image URL is the fixed host prefix plus the stored key; in create mode the key is
        // empty.
        GlideUtil.setImg(myphoto_img, this, "http://images.example/"+originalImg, R.drawable.photo_oral_default);

    }
    public void addListener(){
        myphoto_img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSelectPhoto();
                ScreenUtil.hintKbTwo(EditMyPhotoCoverActivity.this);
            }
        });
        // Keeps shared_flg in step with the radio group. Any id other than share_rb, in practice
        // the secret button, means "1".
        is_share_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.share_rb) {
                    shared_flg = "0";
                }else {
                    shared_flg = "1";
                }
            }
        });
        // Caps the description at 500 characters by trimming whatever was just typed or pasted
        // past the limit.
        description_et.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remembers the full new text so afterTextChanged can measure its length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart =description_et.getSelectionStart();
                selectionEnd =description_et.getSelectionEnd();
                // Example: with 498 characters, pasting 5 at the end puts the caret at 503 and the
                // length at 503. The delete then removes range 500..503, leaving exactly 500.
                if (temp.length() > 500) {
                    MyToast.makeText(EditMyPhotoCoverActivity.this, "只能输入500个字", Toast.LENGTH_SHORT);
                    // Deletes the characters just before the caret that pushed the text past
                    // 500. Resetting the text fires this watcher again, but the length is then
                    // at most 500, so it does not loop.
                    s.delete(selectionStart - (temp.length() - 500), selectionEnd);
                    int tempSelection = selectionEnd;
                    description_et.setText(s);
                    description_et.setSelection(tempSelection);
                }
            }
        });

    }
    /**
     * Sends the current form values as an update of the entry identified by galary_id.
     */
    public  void goEdit(){
        String uploadFilePath = "";
        // When a new image was uploaded, upload_file_path becomes "old,new"; for example original
        // "a" and new "b" give "a,b". Otherwise it is sent empty.
        if (!StrUtil.isEmpty(newImg) && !newImg.equals(originalImg)) {
            uploadFilePath = StrUtil.getNullStr(originalImg) + "," + newImg;
        }


        new MyRequest("http://203.0.113.10:80/appusergalary/updateGalary", HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("修改中..")
                .setOtherErrorShowMsg("修改失败")
                .addQueryStringParameter("galary_id",photosHistorieseEntity.getGalary_id())
                .addQueryStringParameter("upload_file_path",uploadFilePath)
                .addQueryStringParameter("sys_account_id",user.getSys_account_id())
                .addQueryStringParameter("galary_title",my_photo_name_et.getText().toString())
                .addQueryStringParameter("img_size",newImgSize)
                .addQueryStringParameter("galary_desc",description_et.getText().toString())
                .addQueryStringParameter("shared_flg",shared_flg)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        JSONObject obj = JSON.parseObject(arg0);
                        MyToast.makeText(EditMyPhotoCoverActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        // The old image is deleted only after the server accepts the update, so a
                        // failed save still leaves the entry pointing at an existing file.
                        if(obj.getBoolean("result")){
                            if (!StrUtil.isEmpty(newImg) && !newImg.equals(originalImg)) {
                                goToDeleteFile(originalImg);
                            }
                            Intent mIntent = new Intent();
                            // Constants.MYPHOTOHISTORYACTIVITY_EDIT is the result code; the
                            // returned intent carries no extras.
                            setResult(Constants.MYPHOTOHISTORYACTIVITY_EDIT, mIntent);
                            ScreenUtil.finishActivity(EditMyPhotoCoverActivity.this, true);
                        }
                    }
                });
    }
    /**
     * Creates a new entry; an uploaded image is required, so the method stops with a toast while
     * newImg is empty.
     */
    public  void goCreate(){
        if(StrUtil.isEmpty(newImg)){
            MyToast.makeText(EditMyPhotoCoverActivity.this, "请上传图片", Toast.LENGTH_SHORT);
            return;
        }

        new MyRequest("http://203.0.113.10:80/appusergalary/createGalary", HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("修改中..")
                .setOtherErrorShowMsg("修改失败")
                .addQueryStringParameter("upload_file_path",newImg)
                .addQueryStringParameter("sys_account_id",user.getSys_account_id())
                .addQueryStringParameter("galary_title",my_photo_name_et.getText().toString())
                .addQueryStringParameter("img_size",newImgSize)
                .addQueryStringParameter("galary_desc",description_et.getText().toString())
                .addQueryStringParameter("shared_flg", shared_flg)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        JSONObject obj = JSON.parseObject(arg0);
                        MyToast.makeText(EditMyPhotoCoverActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        // On success the "data" field is parsed into a PhotosHistorieseEntity and
                        // returned under its simple class name with result code
                        // MYPHOTOHISTORYACTIVITY_ADD.
                        if(obj.getBoolean("result")){
                            PhotosHistorieseEntity listRsult =  JSON.parseObject(obj.getString("data") , PhotosHistorieseEntity.class);
                            Intent mIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(PhotosHistorieseEntity.class.getSimpleName(), listRsult);
                            mIntent.putExtras(bundle);
                            setResult(Constants.MYPHOTOHISTORYACTIVITY_ADD, mIntent);
                            ScreenUtil.finishActivity(EditMyPhotoCoverActivity.this, true);
                        }
                    }
                });
    }

    /**
     * Releases the database opened in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDatabase != null) {
            mDatabase.closeDB();
        }
    }



    /**
     * Opens the picker for exactly one image, with the camera option, cropping at 3:4 and
     * compression. The result arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    public  void goToSelectPhoto(){
        PictureSelector.create(EditMyPhotoCoverActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .withAspectRatio(3, 4)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .cropCompressQuality(70)// 裁剪压缩质量 默认100 int
                .minimumCompressSize(10)// 小于多少kb的图片不压缩 int
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }

    /**
     * 删除图片
     */
    public void goToDeleteFile(String fileName) {
        // Asks the server to remove a stored image by its key. It shows no progress dialog, and
        // both callbacks are empty, so success and errors leave the screen unchanged.
        new MyRequest("http://203.0.113.10:80/appsavephoto/deleteFileQiNiu", HttpMethod.POST, EditMyPhotoCoverActivity.this)
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("删除图片失败")
                .addQueryStringParameter("fileName", fileName)

                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {

                    }
                    @Override
                    public void onError(Throwable arg0, boolean arg1) {

                    }

                });

    }

    /**
     * Only a successful CHOOSE_REQUEST result is handled; cancelled picks change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> listResultPhoto = PictureSelector.obtainMultipleResult(data);
                    if(listResultPhoto != null && listResultPhoto.size() > 0){
                        // newImg still holds the image shown before this pick. When that is an
                        // earlier upload of this screen the server is asked to delete it; the
                        // entry's own image, originalImg, is deleted only once the edit is saved.
                        if (!StrUtil.isEmpty(newImg) && !newImg.equals(originalImg)) {
                            goToDeleteFile(newImg);
                        }
                        // Uses the compressed file of the single selected item; a token request
                        // starts the upload chain.
                        getQiNiuToken(new File(listResultPhoto.get(0).getCompressPath()));
                    }
                    break;
            }
        }
    }


    /**
     * Upload token from the last successful getQiNiuToken call, read by goToUpdateImg.
     */
    private String token = null;
    /**
     * Message what 1 carries the File to upload; the token callback posts it here rather than
     * starting the upload itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goToUpdateImg((File) msg.obj);
                    break;
            }
        }
    };

    /**
     * First step of the upload: it fetches a token and, only when "result" is true and the token
     * is non-empty, posts the file to the handler. Every other outcome shows the failure toast.
     */
    public void getQiNiuToken(final File file) {
        new MyRequest("http://203.0.113.10:80/appsavephoto/getQiNiuToken", org.xutils.http.HttpMethod.POST, this).setNeedProgressDialog(false)
                .setOtherErrorShowMsg("上传头像失败")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(arg0);
                        if (obj.getBoolean("result")) {
                            token = obj.getString("data");
                            if (!StrUtil.isEmpty(token)) {
                                handler.sendMessage(handler.obtainMessage(1, file));
                                return;
                            }
                        }
                        MyToast.makeText(EditMyPhotoCoverActivity.this, "上传头像失败",  Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        MyToast.makeText(EditMyPhotoCoverActivity.this, "上传头像失败", Toast.LENGTH_SHORT);
                    }

                });

    }

    /**
     * Uploads the file with the stored token and a null key. On success it records the returned
     * hash and size, shows the new image and deletes the local file.
     */
    public void goToUpdateImg(final File file) {
        // FixedZone.zone2 fixes the storage region the SDK uploads to.
        Configuration config = new Configuration.Builder().zone(FixedZone.zone2).build();
        UploadManager uploadManager = new UploadManager(config);
        String key = null;
        uploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
                        // On failure the error is logged and shown, and newImg keeps its
                        // previous value.
                        if (responseInfo.isOK()) {
                            try {
                                // "hash" becomes the image key sent in later requests, and "fsize"
                                // holds the stored size in bytes.
                                newImg = responseInfo.response.getString("hash");
                                String size = responseInfo.response.getString("fsize");

                                // Bytes are divided twice by 1024; for example 1572864 gives 1.5
                                // before StrUtil.format2 formats it. If the response lacks a
                                // field, the exception is caught and the image is still shown.
                                if (!StrUtil.isEmpty(size)) {
                                    Double sizeD = Double.parseDouble(size);
                                    sizeD = sizeD / 1024 / 1024;//转成M
                                    newImgSize = StrUtil.format2(sizeD);
                                } else {
                                    newImgSize = "0.0";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            GlideUtil.setImg(myphoto_img, EditMyPhotoCoverActivity.this, "http://images.example/" + newImg, R.drawable.user_img);

                            // Removes the local compressed copy once it is stored remotely; after
                            // a failed upload the file is left in place.
                            file.delete();
                            MyToast.makeText(EditMyPhotoCoverActivity.this, "头像上传成功",  Toast.LENGTH_SHORT);
                            Log.i("qiniu", "Upload Success");
                        } else {
                            String error = responseInfo.error;
                            Log.i("qiniu", responseInfo.error);
                            MyToast.makeText(EditMyPhotoCoverActivity.this, "上传头像失败", Toast.LENGTH_SHORT);
                        }
                    }
                }, null);
    }


    /**
     * Handles only REQUEST_PERMISSION. A grant returns silently, and a denial or an empty result
     * shows a long toast saying photo operations are unavailable.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    Toast.makeText(EditMyPhotoCoverActivity.this, "你拒绝了本地文件读取权限，所以不能进行相片操作", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

}
