/*
 * Shows one family member's profile screen. It reads the launch extras and the member record from
 * the local database, fills the header views, and hosts a tabbed ViewPager of member pages. The
 * title bar's right button opens a popup for adding a story, adding a relative, or showing a
 * notice about heritage items. Results from those screens return through onActivityResult, which
 * either downloads the family tree again into the local database or asks the story page to reload.
 * The activity also builds Weibo share messages for a story and passes the share outcome on to the
 * story page, reaching other screens through their public static instance fields.
 */
package com.example.kstxservice.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SizeUtils;
import com.example.kstxservice.R;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.MemberInfoViewPagerFragmentAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.StoryEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.listeners.ShareListener;
import com.example.kstxservice.ui.memberinfo.MemberStoryFragmentActivity;
import com.example.kstxservice.ui.memberinfo.MemberinfoFragmentActivity;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
import com.example.kstxservice.utils.imgcompress.StringUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.xutils.http.HttpMethod;

public class MemberRelationActivity extends AppCompatActivity implements WbShareCallback {

    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy, so other
     * screens can call refresh or sendMultiMessage on it.
     */
    public static MemberRelationActivity instacne;

    private TopBar topBar;
    private TextView name_tv, nick_name, sex_tv, birthday_tv, birthplace_tv, desc_txt;
    private ImageView user_img;
    private PopupWindow titleRightPopue;//标题栏右侧点击按钮弹窗

    /**
     * Family tree id taken from the launch intent; refresh receives its tree id as a parameter
     * instead of reading this field.
     */
    public String familTreeID;  //当前家谱id

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MemberInfoViewPagerFragmentAdapter adapter;

    private FamilyLiteOrm mDataBaseMember;
    private FamilyLiteOrm mDataBaseUser;

    /**
     * Loaded from the member table by the "memberId" extra; initDate and the popup handlers
     * dereference it, so it must be non-null once initMember has run.
     */
    public FamilyMember member; //成员信息
    /**
     * Never null after initMember, because an empty UserEntity replaces a missing stored user; the
     * share URLs and the refresh request read its account id.
     */
    public UserEntity user;

    public String star,familyCreaterId;
    /**
     * Comes from the "isinfamily" extra (default false) and decides whether the title bar shows
     * the right-hand edit button that opens the popup.
     */
    public Boolean isInFamily; //判断是否在当前家谱下
    /**
     * Starts true and is set true again whenever a story screen reports back, so the story page
     * can tell that its timeline needs reloading.
     */
    public Boolean isNeedRefreshTimlen = true; //是否需要刷新时间轴

    private WbShareHandler shareHandler; //微博分享SDK


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_relation);
        // Published before the helpers run, so the static reference is already valid while the
        // pager creates its pages.
        instacne = this;
        //新建WbShareHandler实例
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // Must come first: initDate reads member and user, so running it earlier would dereference
        // null.
        initMember();//初始化家族成员数据
        // View lookups have to happen before initDate writes into them and before setTableLayou
        // attaches the adapter.
        initView();
        initDate();
        setTableLayou();
        // The popup is built last; it is only needed when the title bar's right button is clicked,
        // which cannot happen during onCreate.
        initTitleRightPopue();
    }

    /**
     * 初始化标题栏右侧弹窗
     */
    public void initTitleRightPopue() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_right_pop, null);
        titleRightPopue = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleRightPopue.setAnimationStyle(R.style.PopAnim);
        // Focusable plus a transparent background drawable and outside touchability let a tap
        // outside or the back key close the popup.
        titleRightPopue.setFocusable(true);
        titleRightPopue.setBackgroundDrawable(new ColorDrawable(0x00000000));
        titleRightPopue.setOutsideTouchable(true);
        Button addStory = (Button) popView.findViewById(R.id.addStory);
        Button addMember = (Button) popView.findViewById(R.id.addMember);
        Button addData = (Button) popView.findViewById(R.id.addData);
        addStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleRightPopue != null) {
                    titleRightPopue.dismiss();
                }
                // Only members whose isInfamily string is exactly "true" may get a story; anything
                // else, including null, shows the no-permission toast.
                if ("true".equals(member.getIsInfamily())) {
                    //若成员是已注册用户，则不能添加记事
                    if (StrUtil.isEmpty(member.getInfo_account_id()) || (user != null && !StrUtil.isEmpty(user.getSys_account_id()) && user.getSys_account_id().equals(member.getInfo_account_id()))) {
                        Intent intent = new Intent(MemberRelationActivity.this, MemberStoryAddctivity.class);
                        intent.putExtra("title", "添加记事");
                        intent.putExtra("isEdit", false);//是否属于编辑
                        intent.putExtra("timeline_id", member.getTimeline_id());
                        intent.putExtra("info_timeline_id", member.getInfo_timeline_id());
                        intent.putExtra("family_tree_id", member.getFamily_tree_id());

                        intent.putExtra("info_account_id", member.getInfo_account_id());
                        // The story screen is expected to finish with result code
                        // MEMBERRELATIONACTIVITY, which onActivityResult turns into a story-page
                        // reload.
                        startActivityForResult(intent, Constants.MEMBERRELATIONACTIVITY);
                    }
                    else {
                        MyToast.makeText(MemberRelationActivity.this, "该成员已经注册，无法操作", Toast.LENGTH_SHORT);
                    }
                } else {
                    MyToast.makeText(MemberRelationActivity.this, "无操作权限", Toast.LENGTH_SHORT);
                }
            }
        });
        addMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleRightPopue != null) {
                    titleRightPopue.dismiss();
                }
                //添加成员
                Intent mIntent = new Intent(MemberRelationActivity.this, AddFamilyMemberActivity.class);
                Bundle mBundle = new Bundle();
                // The current member goes along as a Parcelable so the add screen knows which
                // relative the new member is attached to; a result of ADDMEMBER triggers refresh.
                mBundle.putParcelable("member", member);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, Constants.ADDMEMBER);
            }
        });

        addData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Heritage items cannot be added here; the button only shows a toast and closes
                // the popup.
                MyToast.makeText(MemberRelationActivity.this, "添加传世请至pc端添加", Toast.LENGTH_SHORT);
                if (titleRightPopue != null) {
                    titleRightPopue.dismiss();
                }
            }
        });

    }

    /**
     * 初始化成员数据
     */
    public void initMember() {
        Intent intent = getIntent();
        // Read before the database is opened, so initDate can rely on these launch flags.
        isInFamily = intent.getBooleanExtra("isinfamily", false);
        star = intent.getStringExtra("star");
        familyCreaterId = intent.getStringExtra("familyCreaterId");
        familTreeID = intent.getStringExtra("family_tree_id");
        this.mDataBaseMember = new FamilyLiteOrm(this);
        // Uses two helpers: the default database holds family members and the "User.db" one holds
        // the signed-in user.
        this.mDataBaseUser = new FamilyLiteOrm(this, "User.db");
        this.member = mDataBaseMember.getFamilyById(intent.getStringExtra("memberId"));
        user = this.mDataBaseUser.getUser(UserEntity.class);
        if (user == null) {
            user = new UserEntity();
        }
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        name_tv = (TextView) findViewById(R.id.name_tv);
        nick_name = (TextView) findViewById(R.id.nick_name);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        birthday_tv = (TextView) findViewById(R.id.birthday_tv);
        birthplace_tv = (TextView) findViewById(R.id.birthplace_tv);
        desc_txt = (TextView) findViewById(R.id.desc_txt);
        user_img = (ImageView) findViewById(R.id.user_img);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    public void setMember(FamilyMember member) {
        this.member = member;
    }

    /**
     * 初始化成员资料
     */
    public void initDate() {
        // Because of operator precedence, an empty username yields just "未知" with no suffix;
        // otherwise the name is followed by "的个人资料".
        topBar.setTitleText(StringUtil.isEmpty(member.getUsername()) ? "未知" : member.getUsername() + "的个人资料");
        topBar.setLeftVisibility(View.VISIBLE);

        if (isInFamily) {
            topBar.setRightVisibility(View.VISIBLE);
            topBar.setRightText("编辑");
        } else {
            topBar.setRightVisibility(View.INVISIBLE);
        }

        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                // The family-list screen only receives a refresh result code when the app-wide
                // flag says the tree changed.
                if (MyApplication.FamilyTreeRefresh) {
                    MemberRelationActivity.this.setResult(Constants.MYFAMILYMEMBERLISTACTIVITY);
                }
                ScreenUtil.finishActivity(MemberRelationActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                // Anchored under the right button and shifted 50dp to the left, converted to
                // pixels for the current screen density.
                titleRightPopue.showAsDropDown(topBar.getRightButton(), -SizeUtils.dp2px(50), 0);
            }
        });

        name_tv.setText(StrUtil.getEmptyStr(member.getUsername()));
        nick_name.setText(StrUtil.getEmptyStr(member.getNickname()));
        String sex = "";
        // Sex is stored as a string code: "1" shows male, "2" shows female, and any other value,
        // including null, shows "未设置".
        if ("1".equals(member.getSex())) {
            sex = "男";
        } else if ("2".equals(member.getSex())) {
            sex = "女";
        } else {
            sex = "未设置";
        }
        sex_tv.setText(sex);
        birthday_tv.setText(StrUtil.getEmptyStr(member.getBirthday()));
        birthplace_tv.setText(StrUtil.getEmptyStr(member.getBirth_place()));
        desc_txt.setText(StrUtil.getEmptyStr(member.getSys_desc()));

        // The stored image value is a relative path appended to the image host; the default user
        // image is shown while loading or on failure.
        GlideUtil.setImgCircle(user_img, this, "http://img.family-story.example/" + member.getUser_img(), R.drawable.user_img);
    }

    //*******************微博分享接口实现************************************
    public void sendMultiMessage(StoryEntity storyEntity) {
        // Combines a web page card, the logo image and a short text, each built from the story by
        // the three getters below, into one Weibo message.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = getWebpageObj(storyEntity);//分享网页
        weiboMessage.imageObject = getImageObj(storyEntity);//分享图片
        weiboMessage.textObject = getTextObj(storyEntity);//分享文字
        shareHandler.shareMessage(weiboMessage, false);
    }

    public ImageObject getImageObj(final StoryEntity storyEntity) {
        ImageObject imageObject = new ImageObject();
        // The image part is always the bundled app logo, whatever the story is.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    public WebpageObject getWebpageObj(final StoryEntity storyEntity) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();

        // Falls back to the app name when the event description is empty; descriptions over 100
        // characters are shortened before being used as the title.
        String title = StrUtil.isEmpty(storyEntity.getTimeline_event_desc()) ? "《我的家史馆》" : storyEntity.getTimeline_event_desc();
        if (title.length() > 100) {
            title = title.substring(0, 99);
        }
        mediaObject.title = title;
        mediaObject.description = "";

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        mediaObject.setThumbImage(bitmap);

        // The link carries the story's event id plus the current user's account id as a query
        // parameter; getTextObj builds the same URL.
        final String url = "http://www.family-story.example/" + "appStory/selectMemberStory/" + storyEntity.getTimeline_event_id() + "?sys_account_id=" + user.getSys_account_id();
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "《我的家史馆》";

        return mediaObject;
    }

    public TextObject getTextObj(final StoryEntity storyEntity) {
        TextObject textObject = new TextObject();
        String title = StrUtil.isEmpty(storyEntity.getTimeline_event_title()) ? "《我的家史馆》" : storyEntity.getTimeline_event_title();
        // Text titles longer than 10 characters are shortened, so the shared text stays very
        // brief.
        if (title.length() > 10) {
            title = title.substring(0, 9);
        }
        textObject.text = title;
        textObject.title = "";
        final String url = "http://www.family-story.example/" + "appStory/selectMemberStory/" + storyEntity.getTimeline_event_id() + "?sys_account_id=" + user.getSys_account_id();
        textObject.actionUrl = url;
        return textObject;
    }

    //微博分享回调
    @Override
    public void onWbShareSuccess() {
        // Each share outcome is passed to the story page's static instance, which must exist
        // whenever a share was started from it.
        MemberStoryFragmentActivity.instatnce.onWbShareSuccess();
    }
    @Override
    public void onWbShareFail() {
        MemberStoryFragmentActivity.instatnce.onWbShareFail();
    }
    @Override
    public void onWbShareCancel() {
        MemberStoryFragmentActivity.instatnce.onWbShareCancel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers the share result through a new intent; doResultIntent parses it and calls
        // the matching callback on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * 后退键监听
     */
    @Override
    public void onBackPressed() {
        // Mirrors leftBtnClick so the back key and the title bar's back button report the same
        // result.
        if (MyApplication.FamilyTreeRefresh) {
            this.setResult(Constants.MYFAMILYMEMBERLISTACTIVITY);
        }
        ScreenUtil.finishActivity(this, true);
        super.onBackPressed();
    }

    /**
     * 刷新数据
     */
    public void refresh(String familTreeID) {

        // Requests the whole member list for the given tree with the user's account id, showing a
        // progress dialog while it waits.
        new MyRequest("http://203.0.113.10:80/appFamilyTree/getFamilyTree", HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setOtherErrorShowMsg("获取家谱成员信息失败")
                .setProgressMsg("正在获取家谱成员信息")
                .addQueryStringParameter("family_tree_id", familTreeID) // 家谱id
                .addQueryStringParameter("account_id", user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        JSONObject json = JSON.parseObject(arg0);
                        // Only a true "result" flag with a non-empty data array replaces the local
                        // table; an empty list keeps the cached members.
                        if (json.getBooleanValue("result")) {
                            List<FamilyMember> listResult = JSON.parseArray(json.getString("data"), FamilyMember.class);
                            if (listResult != null && listResult.size() > 0) {
                                // The table is cleared and then refilled, so the cache holds
                                // exactly the downloaded members, not a merge with the old rows.
                                mDataBaseMember.deleteTable();
                                mDataBaseMember.save(listResult);
                                // The info page re-reads its member, rebuilds its data and its
                                // adapter, in this order, from the newly saved rows.
                                MemberinfoFragmentActivity.instacne.setFamilyMember();
                                MemberinfoFragmentActivity.instacne.initData();
                                MemberinfoFragmentActivity.instacne.addViewAdapter();
                            }
                        }
                        super.onSuccess(arg0);
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code the child screen set, not on the request code.
        switch (resultCode) {
            case Constants.ADDMEMBER:
                // The add-member screen returns the tree id in its result intent, and that id is
                // used to download the tree again.
                refresh(data.getStringExtra("family_tree_id"));

                break;
            case Constants.MEMBERRELATIONACTIVITY://刷新记事
                isNeedRefreshTimlen = true;
                MemberStoryFragmentActivity.instatnce.refresh();
                break;

        }
        // Every result is also passed to the QQ SDK, so its share callbacks reach a ShareListener
        // whatever the codes are.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener(this));
    }

    public void setTableLayou() {
        adapter = new MemberInfoViewPagerFragmentAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);//预加载
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this activity, so a newer instance's reference is
        // left in place.
        if (instacne == this) {
            instacne = null;
        }
        // Both database helpers opened in initMember are closed here.
        if (mDataBaseMember != null) {
            mDataBaseMember.closeDB();
        }
        if (mDataBaseUser != null) {
            mDataBaseUser.closeDB();
        }
    }
}
