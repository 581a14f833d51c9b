/*
 * Lists the stories on one timeline, fetched by timeline_id, and lets a family member add, edit,
 * delete and share them. onCreate reads the stored user and sets up WeChat, QQ and Weibo sharing.
 * It then reads the intent extras and builds the adapter, whose item callbacks drive edit, delete
 * and share, and finally loads the list. Adding and editing open MemberStoryAddctivity, and the
 * list is fetched again when that screen returns one of three result codes or after a successful
 * delete. Subclasses change the behaviour through the protected fields, readExtras, storyIntent,
 * deleteType and emptyHint.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.memberrelationinfo.StoryListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.StoryEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.ConnectSetDialog;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.internets.StoryTreeItemInterface;
import com.example.kstxservice.listeners.ShareListener;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.share.ShareConnectUtils;
import com.example.kstxservice.utils.share.ShareUtils;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.xutils.http.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员记事：按成员的时间轴列出故事，添加、编辑、删除、分享（我的记事UserStoryActivity在此之上列出用户自己的故事）
 */
public class MemberStoryActivity extends Activity implements WbShareCallback {
    protected TopBar topBar;
    private ListView list_view;
    private StoryListAdapter adapter;
    /**
     * Owned by this activity and shared with the adapter. Refreshes replace its contents in place,
     * so the adapter keeps the same list object.
     */
    private List<StoryEntity> list = new ArrayList<>();
    protected UserEntity user;
    /**
     * Filled by readExtras from intent extras. isinfamily is compared with the string "true", and
     * an empty info_account_id means the member has no account of their own.
     */
    protected String timeline_id, info_timeline_id, family_tree_id, info_account_id, isinfamily;
    /** 删除时告诉服务器这是成员的故事 */
    protected String deleteType = ShareConnectUtils.STORYSHARE;
    /** 列表为空时的提示，没有则不提示 */
    protected String emptyHint;
    private IWXAPI api;
    private Tencent mTencent;
    /**
     * Handles QQ share results through onActivityResult. Before each share it is told which event,
     * account and share type the share belongs to.
     */
    ShareListener shareListener;
    private WbShareHandler shareHandler;
    /**
     * Remembered by share so that the Weibo success callback, which gets no story argument, can
     * credit the right event.
     */
    private String shareEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_story);
        FamilyLiteOrm userDb = new FamilyLiteOrm(this, "User.db");
        user = userDb.getUser(UserEntity.class);
        userDb.closeDB();
        // Replaced with an empty UserEntity so later calls such as user.getSys_account_id() never
        // run on a null user.
        if (user == null) {
            user = new UserEntity();
        }
        // The WeChat API registers its app id right after creation, and the Weibo handler is
        // registered the same way, before any share can start.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        shareListener = new ShareListener(this);
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        topBar = (TopBar) findViewById(R.id.topBar);
        list_view = (ListView) findViewById(R.id.list_view);
        // Must run after topBar is found, because readExtras sets the title. It must also run
        // before the add button and adapter are set up, because they read isinfamily and
        // info_account_id.
        readExtras(getIntent());
        topBar.setRightText("添加");
        // Only a viewer in the family, with isinfamily exactly "true", sees the add button.
        topBar.setRightVisibility("true".equals(isinfamily) ? View.VISIBLE : View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(MemberStoryActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                //若成员是已注册用户，则只有本人能添加记事
                if (StrUtil.isEmpty(info_account_id) || info_account_id.equals(user.getSys_account_id())) {
                    Intent mIntent = storyIntent("添加记事", false);
                    mIntent.putExtra("timeline_id", timeline_id);
                    // Adds pass timeline_id on top of the shared extras; edits pass the story
                    // Parcelable instead.
                    startActivityForResult(mIntent, Constants.MEMBERRELATIONACTIVITY);
                } else {
                    MyToast.makeText(MemberStoryActivity.this, "该成员已经注册，无法操作", Toast.LENGTH_SHORT);
                }
            }
        });
        adapter = new StoryListAdapter(this, list, user, isinfamily, info_account_id);
        adapter.setStoryTreeItemInterface(new StoryTreeItemInterface() {
            @Override
            public void setOnShareBtn(StoryEntity storyEntity, int position) {
                share(storyEntity);
            }

            @Override
            public void setOnEditStoryBtn(StoryEntity storyEntity, int position) {
                Intent mIntent = storyIntent("记事编辑", true);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("story", storyEntity);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, Constants.MEMBERSTORYADDCTIVITY);
            }

            @Override
            public void setOnDeleteStoryBtn(final StoryEntity storyEntity, int position) {
                ConnectSetDialog.showCustom(MemberStoryActivity.this, "温馨提示", "是否确认删除？", "删除", new DialogCallBackAbstract() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        deleteStory(storyEntity);
                        // The delete request is sent first, then the dialog is dismissed through
                        // the base callback.
                        super.setCancelCallBack(dialog);
                    }
                }, "取消", null);
            }
        });
        list_view.setAdapter(adapter);
        getStoryList();
    }

    /**
     * Overridable so a subclass can read other extras. It also sets the title, so topBar must
     * already be bound.
     */
    protected void readExtras(Intent intent) {
        timeline_id = intent.getStringExtra("timeline_id");
        info_timeline_id = intent.getStringExtra("info_timeline_id");
        family_tree_id = intent.getStringExtra("family_tree_id");
        info_account_id = intent.getStringExtra("info_account_id");
        isinfamily = intent.getStringExtra("isinfamily");
        topBar.setTitleText(intent.getStringExtra("title"));
    }

    /**
     * Shared base intent for both add and edit; callers add timeline_id or the story themselves.
     */
    protected Intent storyIntent(String title, boolean isEdit) {
        Intent intent = new Intent(this, MemberStoryAddctivity.class);
        intent.putExtra("title", title);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("info_timeline_id", info_timeline_id);
        intent.putExtra("family_tree_id", family_tree_id);
        intent.putExtra("info_account_id", info_account_id);
        return intent;
    }

    private void getStoryList() {
        new MyRequest("http://203.0.113.10:80/appStory/getTimeEvent", HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("获取故事中..")
                .setOtherErrorShowMsg("获取故事失败..")
                .addQueryStringParameter("timeline_id", timeline_id)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        JSONObject json = JSON.parseObject(response);
                        // Only a true result replaces the list. A false result leaves the old
                        // stories on screen and shows a generic failure toast.
                        if (json.getBoolean("result")) {
                            list.clear();
                            list.addAll(JSON.parseArray(json.getString("data"), StoryEntity.class));
                            adapter.notifyDataSetChanged();
                            // emptyHint is null unless a subclass sets it, so by default an empty
                            // list is shown without any toast.
                            if (list.isEmpty() && emptyHint != null) {
                                MyToast.makeText(MemberStoryActivity.this, emptyHint, Toast.LENGTH_SHORT);
                            }
                        } else {
                            MyToast.makeText(MemberStoryActivity.this, "获取故事失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void deleteStory(StoryEntity storyEntity) {
        // Sends both the story's own timeline_id and the activity's info_timeline_id, plus
        // deleteType, so the server knows which kind of story is being removed.
        new MyRequest("http://203.0.113.10:80/appStory/deleteStory", HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("删除中..")
                .setOtherErrorShowMsg("删除失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .addQueryStringParameter("timeline_id", storyEntity.getTimeline_id())
                .addQueryStringParameter("info_timeline_id", info_timeline_id)
                .addQueryStringParameter("timeline_event_id", storyEntity.getTimeline_event_id())
                .addQueryStringParameter("family_tree_id", family_tree_id)
                .addQueryStringParameter("info_account_id", info_account_id)
                .addQueryStringParameter("type", deleteType)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        MyToast.makeText(MemberStoryActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        // On success the whole list is fetched again rather than the item being
                        // removed locally.
                        if (obj.getBoolean("result")) {
                            getStoryList();
                        }
                    }
                });
    }

    /**
     * Builds the share content for one story and opens the share window. The listener gets the
     * event, account and type first, so that QQ callbacks are credited to this story.
     */
    private void share(StoryEntity story) {
        shareEventId = story.getTimeline_event_id();
        shareListener.setEvent_id(shareEventId);
        shareListener.setSys_account_id(user.getSys_account_id());
        shareListener.setType(ShareConnectUtils.STORYSHARE);
        ArrayList<String> images = new ArrayList<>();
        // Each key from timeline_attach_url becomes a full image address by prefixing the image
        // host. For example, two keys give two images, and the first becomes the preview image.
        for (String key : StrUtil.strToList(story.getTimeline_attach_url())) {
            images.add("http://images.story-share.example/" + key);
        }
        ShareUtils.ShareBean bean = new ShareUtils().new ShareBean(story.getTimeline_event_title(), story.getTimeline_event_desc(),
                "http://www.story-share.example/appStory/selectMemberStory/" + shareEventId, images);
        bean.setDefaultLocalRes(R.drawable.logo);
        // With no attachments the image URL is set to an empty string; the logo was set as the
        // default local resource just before.
        bean.setImgUrl(images.isEmpty() ? "" : images.get(0));
        ShareUtils.showSharePopWindow(bean, this, api, mTencent, shareListener, shareHandler, user, ShareConnectUtils.STORYSHARE, shareEventId);
    }

    @Override
    public void onWbShareSuccess() {
        // Credits points for a successful Weibo share, using the shareEventId saved by share, then
        // confirms with a toast.
        new ShareConnectUtils().goAddIntegral(this, user.getSys_account_id(), shareEventId, ShareConnectUtils.STORYSHARE, false);
        MyToast.makeText(this, "分享成功", Toast.LENGTH_SHORT);
    }

    @Override
    public void onWbShareFail() {
        MyToast.makeText(this, "分享失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void onWbShareCancel() {
        MyToast.makeText(this, "分享取消", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its share result as a new intent to this activity, and passing it on here
        // triggers the onWbShare callbacks above.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code decides here, not the request code, and any of the three codes reloads
        // the list. So child screens reached from subclasses that return USERSTORYACTIVITY also
        // cause a refresh.
        if (resultCode == Constants.MEMBERSTORYADDCTIVITY || resultCode == Constants.MEMBERRELATIONACTIVITY || resultCode == Constants.USERSTORYACTIVITY) {
            getStoryList();
        }
        // Every result is also forwarded to the QQ SDK so that its share outcome reaches
        // shareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }
}
