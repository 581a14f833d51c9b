/*
 * Shows the items of one photo album as swipeable pages, fetched from a server by the album id
 * carried in the launching intent's PhotosHistorieseEntity. getAlbum refills listEntity and
 * titleList and installs a fresh MyPageAdapter; search, the catalogue dialog and every reload also
 * install a new adapter over either listEntity or listSearch, so the field adapter always matches
 * the pages on screen. The "ispublic" extra decides whether the top bar's right button opens a
 * management popup or shares directly. Share handles for WeChat, QQ and Weibo are made in
 * onCreate, and results return through onNewIntent (Weibo) and onActivityResult (QQ), which also
 * reloads the album.
 */
package com.example.kstxservice.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.R;
import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.SimpleTitleListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.AlbumEntity;
import com.example.kstxservice.entity.PhotosHistorieseEntity;
import com.example.kstxservice.entity.SimpleTitleEntity;
import com.example.kstxservice.entity.StoryEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.ConnectSetDialog;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.listeners.ShareListener;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
import com.example.kstxservice.utils.share.ShareConnectUtils;
import com.example.kstxservice.utils.share.ShareUtils;
import com.example.kstxservice.viewutils.imgzoom.PhotoView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

/**
 * Implements WbShareCallback so Weibo share results arrive in the onWbShare methods below, and
 * IOnSearchClickListener so the search fragment's keyword reaches searchList.
 */
public class AlbumActivity extends AppCompatActivity implements WbShareCallback,IOnSearchClickListener {
    private ViewPager img_vp;
    private TopBar topBar;
    private MyPageAdapter adapter;
    /**
     * Defaults to true; initData overwrites it from the "ispublic" extra, which also yields true
     * when the extra is absent.
     */
    private boolean isPublic = true;
    /**
     * Updated on every scroll callback and reused by getAlbum, which returns the pager to this
     * index after a reload so the viewer stays near the same page after a delete or edit.
     */
    public int currentPostion=0;
    /**
     * The same list instance is cleared and refilled by getAlbum rather than replaced, so the
     * catalogue dialog and searchList always read the latest server data.
     */
    private List<AlbumEntity> listEntity;
    /**
     * Required intent extra; supplies galary_id plus the title, description and cover path used
     * when sharing.
     */
    private PhotosHistorieseEntity photosHistorieseEntity;
    private Tencent mTencent;//分享到qq空间所需的对象
    private WbShareHandler shareHandler;
    /**
     * Opened on "User.db" in onCreate and closed in onDestroy.
     */
    public FamilyLiteOrm mDateBase;
    /**
     * Null when no user record is stored; the per-page comment button checks this before opening
     * the comment input.
     */
    public UserEntity user;
    ShareListener shareListener;//qq分享监听器对象
    /**
     * Empty string when no user is stored; passed to the share listener and to the integral call
     * after a Weibo share.
     */
    private String currentUserId;
    /**
     * Reused by each non-empty search: cleared, then filled with the matching items of listEntity.
     */
    private List<AlbumEntity> listSearch;
    private com.wyt.searchbox.SearchFragment searchFragment;
    /** 微信 */
    private IWXAPI api;
    /**
     * 画册id
     */
    public static final String GALARY_ID = "galary_id";
    /**
     * Copied from photosHistorieseEntity in initData and sent with the album fetch, add, comment
     * and comment-list requests.
     */
    private String galary_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        topBar = (TopBar)findViewById(R.id.topBar);
        img_vp = (ViewPager)findViewById(R.id.img_vp);
        //初始化WXAPI，传入在微信开发者平台生成的appid。
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        shareListener = new ShareListener(this);
        // The Weibo handler must be registered before it can send a message or parse the result
        // intent in onNewIntent.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        mDateBase = new FamilyLiteOrm(this, "User.db");
        user = mDateBase.getUser(UserEntity.class);
        // Falls back to an empty id so later share and integral calls never receive null.
        currentUserId = user!=null?user.getSys_account_id() :"";
        // Order matters: initData sets galary_id, listEntity and the pager adapter that getAlbum
        // fills, and creates the searchFragment that addListener wires.
        initData();
        getAlbum();
        addListener();
    }

    public void initData() {
        Intent intent = getIntent();
        String titleStr = StrUtil.getEmptyStr(intent.getStringExtra("title"));
        // Long titles are cut to fit the bar: a 20-character title shows its first 13 characters
        // plus "..", while one of 15 or fewer shows whole.
        topBar.setTitleText(titleStr.length()>15 ? titleStr.substring(0,13)+".." : titleStr);
        topBar.setLeftVisibility(View.VISIBLE);
        isPublic = intent.getBooleanExtra("ispublic",true);
        photosHistorieseEntity = intent.getParcelableExtra("PhotosHistorieseEntity");
        // The extra is a precondition: without it getParcelableExtra returns null and this call
        // throws.
        galary_id = photosHistorieseEntity.getGalary_id();
        // Management entry shows an operations button; public entry hides it with INVISIBLE, which
        // still keeps its space in the bar.
        if (!isPublic) {//管理详情进来
            topBar.setRightVisibility(View.VISIBLE);
            topBar.setRightText("操作");
        }else {//公示分享进来
            topBar.setRightVisibility(View.INVISIBLE);
        }
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(AlbumActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                if (!isPublic) {//管理详情进来
                    showPopueWindow();
                }else {//公示分享进来
                    sharePhoto();
                }
            }
        });
        listEntity = new ArrayList<AlbumEntity>();
        // Starts with an empty list; getAlbum fills it once the server responds.
        adapter = new MyPageAdapter(listEntity);
        listSearch = new ArrayList<AlbumEntity>();
        searchFragment = SearchFragment.newInstance();
        img_vp.setAdapter(adapter);
        img_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly while dragging and settling with the index of the leftmost
                // visible page, so once the pager settles this equals the shown page.
                currentPostion = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 目录
     */
    public List<SimpleTitleEntity> titleList = new ArrayList<>();
    /**
     * Lists titleList in a dialog; tapping entry N shows page N of the full album. This works
     * because getAlbum builds titleList in the same order as listEntity. A new adapter over
     * listEntity is installed first, which also drops any active search filter.
     */
    public void showCataloguoPWind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AlbumActivity.this,R.style.mydialog);
        final AlertDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            // Showing first lets AlertDialog build its default content, which
            // window.setContentView below then replaces with the list layout.
            dialog.show();
        }
        Window window = dialog.getWindow();
        View contentView = View.inflate(this, R.layout.list_dialog_view, null);
        ((TextView)contentView.findViewById(R.id.title)).setText("目录");
        ListView list_view = ((ListView)contentView.findViewById(R.id.list_view));
        SimpleTitleListAdapter sSLAdapter = new SimpleTitleListAdapter(this,titleList);
        list_view.setAdapter(sSLAdapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter = new MyPageAdapter(listEntity);
                img_vp.setAdapter(adapter);
                img_vp.setCurrentItem(position);
                // Dismiss closes the dialog so the chosen page is visible at once.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
        window.setContentView(contentView);



        // Dialog is nearly opaque (0.97) and dims the activity behind it by 0.7.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.97f;
        lp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.DialogAnimation);
        builder.setCancelable(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void addListener(){
        searchFragment.setOnSearchClickListener(this);
    }

    /**
     * Builds the management popup from photo_set_popuewindow, wires each action button to close
     * the popup once its action starts, and dims the activity while the popup is shown.
     */
    private void showPopueWindow(){
        View popView = View.inflate(this, R.layout.photo_set_popuewindow, null);
        Button add = (Button)popView.findViewById(R.id.add);
        Button edit = (Button)popView.findViewById(R.id.edit);
        Button delete = (Button)popView.findViewById(R.id.delete);
        Button share = (Button)popView.findViewById(R.id.share);
        Button comments = (Button)popView.findViewById(R.id.comments);
        Button catalogue = (Button)popView.findViewById(R.id.catalogue);
        Button search_img = (Button)popView.findViewById(R.id.search_img);
        Button bt_cancle = (Button)popView.findViewById(R.id.btn_pop_cancel);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Popup spans the full screen width and two thirds of its height, e.g. 1080 by 1920 pixels
        // gives 1080 by 1280.
        int height = getResources().getDisplayMetrics().heightPixels*2/3;
        //声明一个弹出框
        final PopupWindow popupWindow = new PopupWindow(popView,width, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);

        /**添加**/
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoto();
                popupWindow.dismiss();
            }
        });

        /**编辑**/
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the displayed adapter, so during a search with no matches there is
                // nothing to edit even if the album has items.
                if (adapter.getCount()>0) {
                    editPhoto();
                    popupWindow.dismiss();
                }else {
                    MyToast.makeText(AlbumActivity.this, "请先添加画册内容", Toast.LENGTH_SHORT);
                }
            }
        });
        /**删除**/
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getCount()>0) {
                    // deletePhoto runs only if the user confirms in this dialog; the popup itself
                    // closes at once.
                    ConnectSetDialog.showCustom(AlbumActivity.this, "温馨提示", "是否删除当前页面的内容与图片？", "删除", new DialogCallBackAbstract() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            deletePhoto();
                            super.setCancelCallBack(dialog);
                        }
                    }, "取消", null);
                    popupWindow.dismiss();
                }else {
                    MyToast.makeText(AlbumActivity.this, "请先添加画册内容", Toast.LENGTH_SHORT);
                }
            }
        });

        /**分享**/
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share checks the full album list instead of the displayed adapter, since sharing
                // covers the whole album.
                if (listEntity!=null&&listEntity.size()>0) {
                    sharePhoto();
                    popupWindow.dismiss();
                }else {
                    MyToast.makeText(AlbumActivity.this, "请先添加画册内容", Toast.LENGTH_SHORT);
                }
            }
        });

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlbumActivity.this,CommentsActivity.class);
                // The comment list screen needs only the album id.
                intent.putExtra(GALARY_ID,galary_id);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        catalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCataloguoPWind();
                popupWindow.dismiss();
            }
        });

        search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the search fragment; its keyword comes back through OnSearchClick.
                searchFragment.show(getSupportFragmentManager(),"SearchFragment");
                popupWindow.dismiss();
            }
        });
        /**取消按钮**/
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // 设置背景颜色变亮
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置屏幕透明度
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // Anchored to the bottom of the screen, offset 10 pixels upward.
        popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 10);
    }

    @Override
    public void OnSearchClick(String keyword) {
        searchList(keyword);
    }

    /**
     * Filters by item title with a case-sensitive contains test. For titles "Spring trip" and
     * "Winter" with keyword "trip", listSearch holds one item and the pager shows one page; with
     * no match it shows none. An empty keyword restores the full list. A non-empty keyword on an
     * empty album leaves the pager as it is.
     */
    public void searchList(String keyword) {
        if (!StrUtil.isEmpty(keyword)) {
            if(listEntity!=null&&listEntity.size()>0){
                listSearch.clear();
                for (int i = 0; i < listEntity.size(); i++) {
                    AlbumEntity entity = listEntity.get(i);
                    String title = entity.getGalary_item_title();
                    if (StrUtil.getNullStr(title).contains(keyword)) {
                        listSearch.add(entity);
                    }
                }
                adapter = new MyPageAdapter(listSearch);
                img_vp.setAdapter(adapter);
            }
        }else {
            adapter = new MyPageAdapter(listEntity);
            img_vp.setAdapter(adapter);
        }
    }

    public void addPhoto(){
        Intent intent = new Intent(this,AddPhotoActivity.class);
        intent.putExtra(GALARY_ID,galary_id);
        // The add screen gets the album id; a matching result code on return makes
        // onActivityResult reload the album.
        startActivityForResult(intent,Constants.ALBUMACTIVITY);
    }

    public void editPhoto(){
        Intent intent = new Intent(this,EditPhotoContentActivity.class);
        Bundle mBundle = new Bundle();
        // Edits the item on the visible page via the current adapter, so during a search it is the filtered page.
        mBundle.putParcelable("AlbumEntity", adapter.getItem(img_vp.getCurrentItem()));
        intent.putExtras(mBundle);
        // On return, onActivityResult reloads the album when the result code equals
        // Constants.ALBUMACTIVITY.
        startActivityForResult(intent,Constants.ALBUMACTIVITY);
    }

    /**
     * 删除画册内容
     */
    public void deletePhoto(){
        // Sends the id and content path of the page the current adapter shows, which during a
        // search is the filtered page. A true "result" triggers getAlbum, which rebuilds the pager
        // over the full list at currentPostion.
        new MyRequest("http://203.0.113.10:80/appusergalary/deleteGalaryItem", HttpMethod.POST,this).setNeedProgressDialog(true).setProgressMsg("加载中..").setOtherErrorShowMsg("加载失败").
                addQueryStringParameter("galary_item_id",adapter.getItem(img_vp.getCurrentItem()).getGalary_item_id()).addQueryStringParameter("galary_item_content",adapter.getItem(img_vp.getCurrentItem()).getGalary_item_content())
                .execute(new InternetCallBack<String>() {

                    @Override
                    public void onSuccess(String arg0) {
                        if(JSON.parseObject(arg0).getBoolean("result")){
                            getAlbum();
                        }
                    }
                });
    }

    public void sharePhoto() {
        // The listener records the album id, the user id and the type "1" so it can report the
        // share outcome.
        shareListener.setEvent_id(photosHistorieseEntity.getGalary_id());
        shareListener.setSys_account_id(currentUserId);
        shareListener.setType("1");//画册文化
        ShareUtils.ShareBean shareBean = (new ShareUtils()).new ShareBean();
        shareBean.setTitle(photosHistorieseEntity.getGalary_title());
        shareBean.setDesc(photosHistorieseEntity.getGalary_desc());
        String shareUrl = "http://www.family-site.example/appgalary/selectMemberGalary/1/" + photosHistorieseEntity.getGalary_id();
        shareBean.setShareUrl(shareUrl);
        List<String> imgUrlsList = new ArrayList<>();
        String imgUrl ="";
        // The cover is the first path parsed from upload_file_path, prefixed with the image host.
        // With no paths imgUrl stays empty, and imgUrlsList still holds exactly that one entry;
        // the logo drawable is set as the local default image.
        List<String> uploadPaths = StrUtil.strToList(photosHistorieseEntity.getUpload_file_path());
        if (uploadPaths!=null && uploadPaths.size()>0) {
            imgUrl = "http://cdn.family-site.example/" + uploadPaths.get(0);
        }
        imgUrlsList.add(imgUrl);
        shareBean.setImageUrls(imgUrlsList);
        shareBean.setImgUrl(imgUrl);
        shareBean.setDefaultLocalRes(R.drawable.logo);
        // The popup offers the share targets using the handles created in onCreate.
        ShareUtils.showSharePopWindow(shareBean,this,api,mTencent,shareListener,shareHandler,user,"1",photosHistorieseEntity.getGalary_id());
    }

    public void getAlbum(){
        // Fetches every item of the album by galary_id and, on a true "result", rebuilds the
        // catalogue and the pager from the "data" array.
        new MyRequest("http://203.0.113.10:80/appgalary/galary", HttpMethod.POST,this).setNeedProgressDialog(true).setProgressMsg("加载中..").setOtherErrorShowMsg("加载失败").
                addQueryStringParameter("galary_id",galary_id)
                .execute(new InternetCallBack<String>() {

                    @Override
                    public void onSuccess(String arg0) {
                        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(arg0);
                        if(obj.getBoolean("result")){
                            List<AlbumEntity> listResult = JSON.parseArray(obj.getString("data"), AlbumEntity.class);
                            // A missing "data" array is treated as an empty album, so the steps
                            // below never see null.
                            if (listResult == null) listResult = new ArrayList<AlbumEntity>();
                            // titleList is rebuilt in the same order as listResult so catalogue
                            // positions match pager positions.
                            titleList.clear();
                            for (AlbumEntity entity:listResult) {
                                titleList.add(new SimpleTitleEntity(StrUtil.getEmptyStr(entity.getGalary_item_title()),StrUtil.getEmptyStr(entity.getPhoto_time())));
                            }
                            // An empty album shows a hint only on the management entry, where the
                            // operations button can add items.
                            if (listResult==null||(listResult!=null && listResult.size()<=0)) { //如果数据为空
                                if (!isPublic) {//管理详情进来
                                    MyToast.makeText(AlbumActivity.this, "画册无内容，点击右上角 操作 添加画册内容", Toast.LENGTH_SHORT);
                                }
                            }
                            // Refilling the same list keeps other readers of listEntity in step.
                            listEntity.clear();
                            listEntity.addAll(listResult);
                            // A new adapter discards any search filter. ViewPager clamps the
                            // restored index: deleting the last of five pages while on index 4
                            // leaves four pages and lands on index 3.
                            adapter = new MyPageAdapter(listEntity);
                            img_vp.setAdapter(adapter);
                            img_vp.setCurrentItem(currentPostion);
                        }
                    }
                });
    }

    /**
     * Builds a Weibo message from a story with a webpage link, an image and a text part, then
     * hands it to the registered handler.
     */
    private void sendMultiMessage(StoryEntity storyEntity){
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = getWebpageObj(storyEntity);
        weiboMessage.imageObject = getImageObj(storyEntity);
        weiboMessage.textObject = getTextObj(storyEntity);
        shareHandler.shareMessage(weiboMessage, false);
    }

    private ImageObject getImageObj(StoryEntity storyEntity) {
        ImageObject imageObject = new ImageObject();
        // Always the app logo, whatever the story holds.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private WebpageObject getWebpageObj(StoryEntity storyEntity) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        // Falls back to a fixed title when the description is empty; over 100 characters keeps the
        // first 99, so 150 characters become 99 while exactly 100 pass unchanged.
        String title = StrUtil.isEmpty(storyEntity.getTimeline_event_desc())?"《我的家史馆》":storyEntity.getTimeline_event_desc();
        mediaObject.title = title.length()>100?title.substring(0,99) :title;
        mediaObject.description = "";

        // 设置 Bitmap 类型的缩略图到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        mediaObject.setThumbImage(bitmap);
        // The link points to the story page on the server, keyed by the event id.
        mediaObject.actionUrl = "http://www.family-site.example/appStory/selectMemberStory/" + storyEntity.getTimeline_event_id();
        mediaObject.defaultText = "《我的家史馆》";
        return mediaObject;
    }

    private TextObject getTextObj(StoryEntity storyEntity) {
        TextObject textObject = new TextObject();
        String text = StrUtil.isEmpty(storyEntity.getTimeline_event_title())?"《我的家史馆》":storyEntity.getTimeline_event_title();
        // Text over 10 characters keeps its first 9, e.g. a 12-character title becomes 9.
        textObject.text = text.length()>10?text.substring(0,9) :text;
        textObject.title = "";
        textObject.actionUrl = "http://www.family-site.example/appStory/selectMemberStory/" + storyEntity.getTimeline_event_id();
        return textObject;
    }

    /**
     * 新浪微博回调
     */
    @Override
    public void onWbShareSuccess() {
        /**分享成功获取积分**/
        ShareConnectUtils shareConnectUtils = new ShareConnectUtils();
        // Awards points for the album share with type "1", matching the type given to
        // shareListener in sharePhoto.
        shareConnectUtils.goAddIntegral(this,currentUserId,photosHistorieseEntity.getGalary_id(),"1",false);
        MyToast.makeText(this, "分享成功", Toast.LENGTH_LONG);
    }

    @Override
    public void onWbShareFail() {
        MyToast.makeText(this, "分享失败", Toast.LENGTH_LONG);
    }

    @Override
    public void onWbShareCancel() {
        MyToast.makeText(this, "分享取消", Toast.LENGTH_LONG);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns the share result as a new intent to this activity; doResultIntent parses
        // it and calls back one of the onWbShare methods here.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //QQ分享结果回调
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        // Tests the result code, not the request code, so any child screen that returns
        // Constants.ALBUMACTIVITY as its result triggers a reload.
        if (resultCode==Constants.ALBUMACTIVITY) {
            getAlbum();
        }
    }

    /**
     * Blank input shows a hint and sends nothing; text is cleared only when the server returns a
     * true "result", so a failed post keeps what was typed.
     */
    public void commitComments(final EditText content) {
        if (StrUtil.isEmpty(content.getText())) {
            MyToast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT);
            return;
        }
        new MyRequest("http://203.0.113.10:80/appComment/insertComment", HttpMethod.POST,this).setNeedProgressDialog(true).setProgressMsg("提交中..").setOtherErrorShowMsg("加载失败")
                .addQueryStringParameter("galary_id",galary_id)		.addQueryStringParameter("content",content.getText().toString())
                .addQueryStringParameter("sys_account_id",user.getSys_account_id()).execute(new InternetCallBack<String>() {
            @Override
            public void onSuccess(String arg0) {
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(arg0);
                if(obj.getBoolean("result")){
                    content.setText("");
                    MyToast.makeText(AlbumActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate; user was read once at start, so nothing below
        // needs it.
        if (mDateBase!=null) {
            mDateBase.closeDB();
        }
    }

    /**
     * Holds the given list by reference and never calls notifyDataSetChanged; the activity
     * installs a new adapter whenever the data or filter changes.
     */
    class MyPageAdapter extends PagerAdapter {
        private List<AlbumEntity> list;
        public MyPageAdapter(List<AlbumEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
        public AlbumEntity getItem(int position) {
            return list.get(position);
        }
        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored, so pages are rebuilt from the list.
            return null;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // suffices.
            return arg0 == arg1 ;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the view added in instantiateItem when the pager drops that page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View imageLayout = getLayoutInflater().inflate(R.layout.galary_viewpager_item,container, false);
            final LinearLayout desc_ll = (LinearLayout)imageLayout.findViewById(R.id.desc_ll);
            final PhotoView imageView = (PhotoView)imageLayout.findViewById(R.id.img);
            imageView.enable();
            imageView.enableRotate();
            Button comments_btn = (Button)imageLayout.findViewById(R.id.comments_btn);
            RadioButton comments_rb = (RadioButton)imageLayout.findViewById(R.id.comments_rb);
            RadioButton share_rb = (RadioButton)imageLayout.findViewById(R.id.share_rb);
            final RelativeLayout comments_input_ll = (RelativeLayout)imageLayout.findViewById(R.id.comments_input_ll);
            final EditText comments_et = (EditText)imageLayout.findViewById(R.id.comments_et);
            Button send_comments_btn = (Button)imageLayout.findViewById(R.id.send_comments_btn);
            Button cancel_btn = (Button)imageLayout.findViewById(R.id.cancel_btn);
            // Each page starts with the comment input hidden and the description panel in its
            // layout state.
            comments_input_ll.setVisibility(View.GONE);
            comments_et.setHint("测试");
            comments_et.setHintTextColor(65535);
            comments_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored user the login screen opens instead of the input.
                    if (user==null) {
                        MyToast.makeText(AlbumActivity.this,"请先登录",Toast.LENGTH_SHORT);
                        ScreenUtil.startActivity(AlbumActivity.this,LoginActivity.class,false,false);
                    }else {
                        comments_input_ll.setVisibility(View.VISIBLE);
                        desc_ll.setVisibility(View.GONE);
                        comments_et.clearFocus();
                        // The field is made focusable before requestFocus so the request succeeds,
                        // and the soft keyboard opens only on a focused view.
                        comments_et.setFocusable(true);
                        comments_et.setFocusableInTouchMode(true);
                        comments_et.requestFocus();
                        InputMethodManager inputManager =
                                (InputMethodManager) comments_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(comments_et, 0);
                    }
                }
            });

            send_comments_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input and keyboard are hidden before posting; if the text is blank
                    // commitComments only shows a hint and the text stays in the field.
                    comments_input_ll.setVisibility(View.GONE);
                    ScreenUtil.hintKbTwo(AlbumActivity.this);
                    commitComments(comments_et);
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comments_input_ll.setVisibility(View.GONE);
                    ScreenUtil.hintKbTwo(AlbumActivity.this);
                }
            });

            /**分享**/
            share_rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing from a page covers the whole album, the same as the popup's share
                    // action.
                    desc_ll.setVisibility(View.GONE);
                    sharePhoto();
                }
            });

            comments_rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    desc_ll.setVisibility(View.GONE);
                    Intent intent = new Intent(AlbumActivity.this,CommentsActivity.class);
                    intent.putExtra(GALARY_ID,galary_id);
                    startActivity(intent);
                }
            });

            int screenWidth = MyApplication.screenWidth;//获取屏幕宽度
            // Each item's galary_item_content is a path on the image host, the same value
            // deletePhoto sends.
            final String path = "http://cdn.family-site.example/" +list.get(position).getGalary_item_content();
            GlideUtil.setImg(imageView,AlbumActivity.this,path);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the comment input open, photo taps are ignored so the input keeps its
                    // place.
                    if (comments_input_ll.getVisibility()==View.GONE) {
                        if (desc_ll.getVisibility()==View.VISIBLE) {
                            desc_ll.setVisibility(View.GONE);
                            ScreenUtil.hintKbTwo(AlbumActivity.this);
                        }else {
                            desc_ll.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            TextView title_tv = (TextView)imageLayout.findViewById(R.id.title_tv);
            TextView create_time = (TextView)imageLayout.findViewById(R.id.create_time);
            TextView page_info=(TextView)imageLayout.findViewById(R.id.page_info);
            // Shows the 1-based position and count before the title, e.g. page index 2 of 10
            // titled "Trip" reads "3/10  Trip".
            title_tv.setText((position+1)+"/"+list.size()+"  "+StrUtil.getEmptyStr(list.get(position).getGalary_item_title()));
            create_time.setText(StrUtil.getEmptyStr(list.get(position).getGalary_item_create_time()));
            page_info.setText((position+1) + "/" + list.size());
            // Adds at index 0 and returns the same view, which isViewFromObject matches against.
            container.addView(imageLayout, 0);
            return imageLayout ;
        }
    }
}
