/*
 * Lets the user edit one album photo item passed in through the intent: its description, its
 * shooting date and its image. Picking a new image runs a chain. The picture selector returns a
 * compressed file, the server supplies an upload token, and a Handler message passes the file to
 * the Qiniu upload manager, whose returned hash becomes newImg. Saving posts the fields to the
 * server, and the image part is only non-empty when newImg differs from originalImg. These three
 * fields are the state shared between the callbacks.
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
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.R;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.AlbumEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.timepicker.ChangeDatePopwindow2;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.DateUtils;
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
import java.util.Calendar;
import java.util.List;

import org.xutils.http.HttpMethod;

/**
 * 编辑相册内容
 */
public class EditPhotoContentActivity extends Activity {
	/**
	 * initView must run first, because initData and addListener both use the views it looks up and
	 * would otherwise hit null fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo_content);
		initView();
		initData();
		addListener();
	}


	private ImageView myphoto_img;
	private RelativeLayout myphoto_img_rl;
	private RelativeLayout shoot_photo_time_rl;//选择拍照时间点击区域
	private LinearLayout main;
	private TopBar topBar;
	private AlbumEntity albumEntity;
	/**
	 * originalImg is the stored image key, newImg starts equal to it and changes after each
	 * successful upload, and newImgSize is the uploaded size in megabytes as text, sent as "0.0"
	 * when no upload happened.
	 */
	public String originalImg = "";
	public String newImg = "";
	public String newImgSize = "0.0";

	private EditText description_et;//描述
	private TextView choose_shoot_photo_time_tv;//选择拍照时间


	/**
	 * 初始化查找控件
	 */
	public void initView() {
		myphoto_img = (ImageView) findViewById(R.id.myphoto_img);
		myphoto_img_rl = (RelativeLayout) findViewById(R.id.myphoto_img_rl);
		shoot_photo_time_rl =(RelativeLayout) findViewById(R.id.shoot_photo_time_rl);
		main = (LinearLayout) findViewById(R.id.main);
		topBar = (TopBar) findViewById(R.id.topBar);
		description_et = (EditText) findViewById(R.id.description_et);
		choose_shoot_photo_time_tv = (TextView) findViewById(R.id.choose_shoot_photo_time_tv);
	}
	public UserEntity user;
	private void initData() {
		// The database opened here is closed again in onDestroy.
		mDatabase = new FamilyLiteOrm(EditPhotoContentActivity.this, "User.db");
		user = mDatabase.getUser(UserEntity.class);
		if (user == null)
			user = new UserEntity();

		// Precondition: the intent must carry an "AlbumEntity" parcelable, otherwise the next line
		// throws on a null albumEntity.
		albumEntity = getIntent().getParcelableExtra("AlbumEntity");
		originalImg = albumEntity.getGalary_item_content();
		description_et.setText(StrUtil.getEmptyStr(albumEntity.getGalary_item_title()));
		// When the item has no date, today's date is shown instead; the date picker later parses
		// this text back into year, month and day.
		choose_shoot_photo_time_tv.setText(StrUtil.isEmpty(albumEntity.getPhoto_time())?DateUtils.getNewDateOfYearMD(): albumEntity.getPhoto_time());

		// newImg equal to originalImg means "image unchanged", which goEdit, onActivityResult and
		// the save callback all test.
		newImg = originalImg;
		topBar.setTitleText("编辑");
		topBar.setLeftVisibility(View.VISIBLE);
		topBar.setRightVisibility(View.VISIBLE);
		topBar.setRightText("保存");
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				ScreenUtil.finishActivity(EditPhotoContentActivity.this, true);
			}

			@Override
			public void rightBtnClick() {

				goEdit();
			}
		});
		myphoto_img.setScaleType(ImageView.ScaleType.FIT_XY);
		// The stored value is only a key, so the display URL is built by prefixing the image host.
		GlideUtil.setImg(myphoto_img, this, "http://img.example/" + originalImg, R.drawable.photo_oral_default);
	}

	FamilyLiteOrm mDatabase;

	/**
	 * 各种监听
	 */
	public void addListener() {

		myphoto_img_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToSelectPhoto();
				ScreenUtil.hintKbTwo(EditPhotoContentActivity.this);
			}
		});

		//输入指定长度文字
		description_et.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本
			private int selectionStart;//光标开始位置
			private int selectionEnd;
			private final int char_maxNum = 230;//限制最大字符数量

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = description_et.getSelectionStart();
				selectionEnd = description_et.getSelectionEnd();
				// If the text exceeds 230 characters, the overflow is cut from just before the
				// cursor. For example, a paste leaving 232 characters with the cursor at 100
				// deletes the range 98 to 100, leaving 230. The setText call fires the watcher
				// again, but the length is then within the limit, so nothing more is deleted.
				if (temp.length() > char_maxNum) {
					MyToast.makeText(EditPhotoContentActivity.this, "只能输入" + char_maxNum + "个字", Toast.LENGTH_SHORT);
					s.delete(selectionStart - (temp.length() - char_maxNum), selectionEnd);
					int tempSelection = selectionEnd;
					description_et.setText(s);
					description_et.setSelection(tempSelection);
				}
			}
		});

		//拍照时间
		shoot_photo_time_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] dates = new String[10];

				ChangeDatePopwindow2 timeDialog = new ChangeDatePopwindow2(EditPhotoContentActivity.this);
				timeDialog.isFirstScroll = 0;
				timeDialog.setAnimationStyle(R.style.PopupDataAnimation);
				Calendar now = Calendar.getInstance();
				
				String time=choose_shoot_photo_time_tv.getText().toString();
				// Only a ten-character "yyyy-MM-dd" text seeds the picker, using substrings 0–4,
				// 5–7 and 8–10. Anything else falls back to the current date, with one added to
				// the month because Calendar months start at zero.
				if(!StrUtil.isEmpty(time)&&time.length()==10){
					timeDialog.setDate(time.substring(0,4),time.substring(5,7),time.substring(8,10));
				}else{
					timeDialog.setDate("" + now.get(Calendar.YEAR), "" + (now.get(Calendar.MONTH) + 1), "" + now.get(Calendar.DAY_OF_MONTH));
				}
				timeDialog.showAtLocation(main, Gravity.BOTTOM, 0, 0);
				timeDialog.setBirthdayListener(new ChangeDatePopwindow2.OnBirthListener() {
					@Override
					public void onClick(String year, String month, String day) {
						StringBuilder sb = new StringBuilder();
						// Each picker value carries one trailing character that is stripped. Month
						// and day are then zero-padded to two digits, so the result is again ten
						// characters long and can seed the picker on the next open.
						String monthResult = String.format("%02d",Integer.parseInt(month.substring(0, month.length() - 1)));
						String dayResult = String.format("%02d",Integer.parseInt(day.substring(0, day.length() - 1)));
						sb.append(year.substring(0, year.length() - 1)).append("-").append(monthResult).append("-").append(dayResult);
						dates[0] = year + "-" + month + "-" + day;
						dates[1] = sb.toString();
						choose_shoot_photo_time_tv.setText(dates[1]);
					}
				});
				ScreenUtil.hintKbTwo(EditPhotoContentActivity.this);
			}
		});
	}

	/**
	 *  编辑
	 */
	public void goEdit() {

		// contentValue stays empty when the image is unchanged; otherwise it sends the old and new
		// keys joined by a comma.
		String contentValue = "";
		if (!StrUtil.isEmpty(newImg) && !newImg.equals(originalImg)) {
			contentValue = StrUtil.getNullStr(originalImg) + "," + newImg;
		}

		new MyRequest("http://203.0.113.10:80/appusergalary/updateGalaryItem", HttpMethod.POST, EditPhotoContentActivity.this).setNeedProgressDialog(true)
				.setProgressMsg("修改中..").setOtherErrorShowMsg("修改失败")
				.addQueryStringParameter("galary_item_id", albumEntity.getGalary_item_id())
				.addQueryStringParameter("galary_item_content", contentValue)
				.addQueryStringParameter("galary_item_title", description_et.getText().toString())
				.addQueryStringParameter("img_size", newImgSize)
				.addQueryStringParameter("photo_time", choose_shoot_photo_time_tv.getText().toString())
				.execute(new InternetCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						JSONObject obj = JSON.parseObject(response);
						MyToast.makeText(EditPhotoContentActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
						// The server message is shown whatever the result, but the screen only
						// closes on success. The replaced original file is deleted only if a new
						// image was uploaded, and the caller gets the ALBUMACTIVITY result code.
						if (obj.getBoolean("result")) {
							if (!StrUtil.isEmpty(newImg) && !newImg.equals(originalImg))
								goToDeleteFile(originalImg);
							Intent mIntent = new Intent();
							setResult(Constants.ALBUMACTIVITY, mIntent);
							ScreenUtil.finishActivity(EditPhotoContentActivity.this, true);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDatabase != null)
			mDatabase.closeDB();
	}

	/**
	 * 选取图片
	 */
	public void goToSelectPhoto() {
		// Asks for exactly one image, since the maximum and minimum are both 1, with compression
		// enabled. The result arrives in onActivityResult under CHOOSE_REQUEST, which reads the
		// compressed path.
		PictureSelector.create(EditPhotoContentActivity.this)
				.openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
				.theme(R.style.picture_white_style)// 主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
				.maxSelectNum(1)// 最大图片选择数量 int
				.minSelectNum(1)// 最小选择数量 int
				.imageSpanCount(4)// 每行显示个数 int
				.selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
				.previewImage(true)// 是否可预览图片 true or false
				.previewVideo(false)// 是否可预览视频 true or false
				.enablePreviewAudio(false) // 是否可播放音频 true or false
				.isCamera(true)// 是否显示拍照按钮 true or false
				.isZoomAnim(true)// 图片列表点击 缩放效果 默认true
				.enableCrop(false)// 是否裁剪 true or false
				.compress(true)// 是否压缩 true or false
				.synOrAsy(true)
				/*同步true或异步false 压缩 默认同步*/
				.hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
				.isGif(false)// 是否显示gif图片 true or false
				.freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
				.showCropFrame(false)// 是否显示裁剪矩 true or false
				.showCropGrid(false)// 是否显示裁剪矩 true or false
				.openClickSound(false)// 是否开启点击声音 true or false
				.cropCompressQuality(70)// 裁剪压缩质量 默认90 int
				.minimumCompressSize(20)// 小于20kb的图片不压缩
				.forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
	}

	/**
	 * 根据图片名删除七牛文件
	 */
	public void goToDeleteFile(String fileName) {

		// Runs without a progress dialog, and both callbacks are empty, so the outcome of the
		// deletion is not reported to the user.
		new MyRequest("http://203.0.113.10:80/appsavephoto/deleteFileQiNiu", HttpMethod.POST, EditPhotoContentActivity.this).setNeedProgressDialog(false)
				.setOtherErrorShowMsg("删除图片失败").addQueryStringParameter("fileName", fileName).execute(new InternetCallBack<String>() {
			@Override
			public void onSuccess(String response) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PictureConfig.CHOOSE_REQUEST:
					List<LocalMedia> listResultPhoto = PictureSelector.obtainMultipleResult(data);
					if (listResultPhoto == null || listResultPhoto.size() <= 0) {
						return;
					}
					// If an earlier upload on this screen already replaced the image, that
					// uploaded but unsaved file is deleted before the next upload; originalImg is
					// kept until a save succeeds.
					if (!StrUtil.isEmpty(newImg) && !newImg.equals(originalImg))
						goToDeleteFile(newImg);
					// Only the first selected item is used, and its compressed path relies on
					// compress(true) in goToSelectPhoto.
					getQiNiuToken(new File(listResultPhoto.get(0).getCompressPath()));
					break;
			}
		}
	}


	private File mImageFile, mCropFile;    // 拍照和剪裁图片存储位置
	public static final int REQUEST_PERMISSION = 0;
	public static final int REQUEST_GALLERY = 2;    // 相册选取标记
	public static final int REQUEST_CAMERA = 1;    // 相机拍照标记
	public static final int REQUEST_CROP = 3;    // 图片剪裁标记
	private Uri mImageUri, mCropUri;
	/**
	 * Set by getQiNiuToken and read by goToUpdateImg, so an upload must always be preceded by a
	 * token fetch.
	 */
	private String token = null;

	/**
	 * A result of true with a non-empty token sends message 1 carrying the file to the handler;
	 * every other outcome, including a network error, only shows a failure toast.
	 */
	public void getQiNiuToken(final File file) {

		new MyRequest("http://203.0.113.10:80/appsavephoto/getQiNiuToken", HttpMethod.POST, EditPhotoContentActivity.this).setNeedProgressDialog(false)
				.setOtherErrorShowMsg("上传头像失败").execute(new InternetCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				JSONObject obj = JSON.parseObject(response);
				if (obj.getBoolean("result")) {
					token = obj.getString("data");
					if (!StrUtil.isEmpty(token)) {
						handler.sendMessage(handler.obtainMessage(1, file));
					} else
						MyToast.makeText(EditPhotoContentActivity.this, "上传头像失败", Toast.LENGTH_SHORT);
				} else
					MyToast.makeText(EditPhotoContentActivity.this, "上传头像失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				MyToast.makeText(EditPhotoContentActivity.this, "上传头像失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Created as a field of the activity, so it handles messages on the thread that built the
	 * activity, and routes message 1 to the upload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// 获取到七牛token后上传图片
					goToUpdateImg((File) msg.obj);
					break;
			}
		}
	};


	public void goToUpdateImg(final File file) {
		// The upload targets the fixed zone2 region. With a null key, the storage service names
		// the file itself, and the completion handler takes the response's hash as newImg.
		Configuration config = new Configuration.Builder().zone(FixedZone.zone2).build();
		UploadManager uploadManager = new UploadManager(config);
		String key = null;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
				if (responseInfo.isOK()) {
					try {
						newImg = responseInfo.response.getString("hash");
						String size = responseInfo.response.getString("fsize");
						if (!StrUtil.isEmpty(size)) {
							// The size in bytes is converted to megabytes, e.g. 2,097,152 / 1024 /
							// 1024 = 2.0, before formatting.
							double sizeD = Double.parseDouble(size) / 1024 / 1024;
							newImgSize = StrUtil.format2(sizeD);
						} else {
							newImgSize = "0.0";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					GlideUtil.setImg(myphoto_img, EditPhotoContentActivity.this, "http://img.example/" + newImg, R.drawable.user_img);
					// After a successful upload, the local compressed copy is removed.
					file.delete();
					MyToast.makeText(EditPhotoContentActivity.this, "头像上传成功", Toast.LENGTH_SHORT);
					Log.i("qiniu", "Upload Success");
				} else {
					Log.i("qiniu", responseInfo.error);
					MyToast.makeText(EditPhotoContentActivity.this, "上传头像失败", Toast.LENGTH_SHORT);
				}
			}
		}, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION:
				// Only a denial is acted on, with a long toast; a granted permission does nothing
				// further here.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				} else {
					Toast.makeText(EditPhotoContentActivity.this, "你拒绝了本地文件读取权限，所以不能进行相片操作", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
}
