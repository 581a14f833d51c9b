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
import com.example.kstxservice.constans.ServerInterface;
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
 * 我的记事：按用户自己的时间轴列出故事，添加、编辑、删除、分享
 */
public class UserStoryActivity extends Activity implements WbShareCallback {
    private StoryListAdapter adapter;
    private List<StoryEntity> list = new ArrayList<>();
    private UserEntity user;
    private IWXAPI api;
    private Tencent mTencent;
    ShareListener shareListener;
    private WbShareHandler shareHandler;
    private String shareEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_story);
        FamilyLiteOrm userDb = new FamilyLiteOrm(this, "User.db");
        user = userDb.getUser(UserEntity.class);
        userDb.closeDB();
        if (user == null) {
            user = new UserEntity();
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        shareListener = new ShareListener(this);
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("我的记事");
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setRightText("添加");
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(UserStoryActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                startActivityForResult(storyIntent("添加记事", false), Constants.STORYADDCTIVITY);
            }
        });
        adapter = new StoryListAdapter(this, list, user, "true", user.getSys_account_id());
        adapter.setStoryTreeItemInterface(new StoryTreeItemInterface() {
            @Override
            public void setOnShareBtn(StoryEntity storyEntity, int position) {
                share(storyEntity);
            }

            @Override
            public void setOnEditFamilyTreeBtn(StoryEntity storyEntity, int position) {
                startActivityForResult(storyIntent("编辑记事", true).putExtra(Constants.STORY, storyEntity), Constants.STORYADDCTIVITY);
            }

            @Override
            public void setOnDeleteFamilyTreeBtn(final StoryEntity storyEntity, int position) {
                ConnectSetDialog.showCustom(UserStoryActivity.this, "温馨提示", "是否确认删除？", "删除", new DialogCallBackAbstract() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        deleteStory(storyEntity);
                        super.setCancelCallBack(dialog);
                    }
                }, "取消", null);
            }
        });
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        getStoryList();
    }

    private Intent storyIntent(String title, boolean isEdit) {
        return new Intent(this, StoryAddctivity.class).putExtra(Constants.TITLE, title).putExtra(Constants.ISEDIT, isEdit);
    }

    private void getStoryList() {
        new MyRequest(ServerInterface.GETTIMEEVENT_URL, HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("获取故事中..")
                .setOtherErrorShowMsg("获取故事失败..")
                .addQueryStringParameter("timeline_id", user.getTimeline_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.getBoolean("result")) {
                            list.clear();
                            list.addAll(JSON.parseArray(json.getString("data"), StoryEntity.class));
                            adapter.notifyDataSetChanged();
                            if (list.isEmpty()) {
                                MyToast.makeText(UserStoryActivity.this, "还没有记事，点击右上角 添加", Toast.LENGTH_SHORT);
                            }
                        } else {
                            MyToast.makeText(UserStoryActivity.this, "获取故事失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void deleteStory(StoryEntity storyEntity) {
        new MyRequest(ServerInterface.DELETESTORY_URL, HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("删除中..")
                .setOtherErrorShowMsg("删除失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .addQueryStringParameter("timeline_id", storyEntity.getTimeline_id())
                .addQueryStringParameter("timeline_event_id", storyEntity.getTimeline_event_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        MyToast.makeText(UserStoryActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        if (obj.getBoolean("result")) {
                            getStoryList();
                        }
                    }
                });
    }

    private void share(StoryEntity story) {
        shareEventId = story.getTimeline_event_id();
        shareListener.setEvent_id(shareEventId);
        shareListener.setSys_account_id(user.getSys_account_id());
        shareListener.setType(ShareConnectUtils.STORYSHARE);
        ArrayList<String> images = new ArrayList<>();
        for (String key : StrUtil.strToList(story.getTimeline_attach_url())) {
            images.add(ServerInterface.QINIU_URL + key);
        }
        ShareUtils.ShareBean bean = new ShareUtils().new ShareBean(story.getTimeline_event_title(), story.getTimeline_event_desc(),
                ServerInterface.STORY_SHARE_URL + shareEventId, images);
        bean.setDefaultLocalRes(R.drawable.logo);
        bean.setImgUrl(images.isEmpty() ? "" : images.get(0));
        ShareUtils.showSharePopWindow(bean, this, api, mTencent, shareListener, shareHandler, user, ShareConnectUtils.STORYSHARE, shareEventId);
    }

    @Override
    public void onWbShareSuccess() {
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
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.USERSTORYACTIVITY) {
            getStoryList();
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }
}
