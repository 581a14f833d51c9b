/*
 * Shows the story list for the member currently held by MemberRelationActivity.instacne, and lets
 * the user edit, delete or share each story. Stories are fetched with a POST that carries the
 * member's timeline id, and the adapter shares a single list that every reload empties and refills
 * in place. Loading happens when the fragment becomes visible, when the activity's refresh flag is
 * set, after a delete succeeds, or when the edit screen returns a matching result. Sharing goes
 * through a bottom popup to WeChat, Weibo, QQ or Qzone, and each channel builds the same share
 * page address from the story's event id and the current user id.
 */
package com.example.kstxservice.ui.memberinfo;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.adapter.memberrelationinfo.StoryListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.StoryEntity;
import com.example.kstxservice.internets.ConnectSetDialog;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.internets.StoryTreeItemInterface;
import com.example.kstxservice.listeners.ShareListener;
import com.example.kstxservice.ui.CustomFragment;
import com.example.kstxservice.ui.MemberRelationActivity;
import com.example.kstxservice.ui.MemberStoryAddctivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.share.ShareConnectUtils;
import com.example.kstxservice.viewutils.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

/**
 * Reads the parent activity through its static instacne field, so that activity must already hold
 * a user and a member before this fragment builds its adapter or loads data.
 */
public class MemberStoryFragmentActivity extends CustomFragment {
    private Context context;
    /**
     * Scroll position recorded by the scroll listener: index is the first visible row and top is
     * that row's pixel offset, both restored after each reload.
     */
    public int index, top;
    private ListView list_view;
    private StoryListAdapter adapter;
    private List<StoryEntity> list;
    private View view;
    /**
     * Set once the view is inflated; onVisibleLoad checks it so a visibility change before
     * onCreateView cannot start a load.
     */
    private boolean isPrepared;
    /**
     * Id of the member whose stories were last loaded; setStroy compares it with the current
     * member to decide whether to reload.
     */
    public String currentMemberID;
    /**
     * Assigned in onCreateView and read by the Weibo result methods below to reach the hosting
     * activity.
     */
    public static MemberStoryFragmentActivity instatnce;

    //分享微信调用
    private IWXAPI api;
    //QQ分享
    private Tencent mTencent;
    ShareListener shareListener;

    /**
     * These two values are filled by showPopWindow just before sharing, then reused in share
     * addresses, the WeChat transaction and the integral call after a Weibo share succeeds.
     */
    private String currentUserId;
    private String currentShareEventId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        view = inflater.inflate(R.layout.member_stroy_fragment, container, false);
        // The static reference is set here, so the Weibo callbacks only work once this view has
        // been created.
        instatnce = this;


        // The WeChat API object is created and registered once per view creation; weiChat relies
        // on it for the install check and for sending.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        shareListener = new ShareListener(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initActivities finds list_view, initData then attaches the adapter to it,
        // and addListener sets the scroll listener on the same view.
        initActivities();
        initData();

        addListener();
    }

    private void addListener() {
        if (list_view != null)
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The position is captured on every scroll state change rather than in onScroll,
                // so the saved index and top reflect the last position reached.
                index = list_view.getFirstVisiblePosition();
                View v = list_view.getChildAt(0);
                // With no child rows (an empty list) the offset falls back to 0.
                top = (v == null) ? 0 : v.getTop();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void initActivities() {
        list_view = (ListView) view.findViewById(R.id.list_view);
    }

    private void initData() {
        list = new ArrayList<>();
        // The adapter holds this same list object, so getStoryList can clear and refill it and
        // then call notifyDataSetChanged without making a new adapter.
        adapter = new StoryListAdapter(getActivity(), list, MemberRelationActivity.instacne.user, MemberRelationActivity.instacne.member.getIsInfamily(), MemberRelationActivity.instacne.member.getInfo_account_id());

        adapter.setStoryTreeItemInterface(new StoryTreeItemInterface() {

            @Override
            public void setOnShareBtn(StoryEntity storyEntity, int position) {
                showPopWindow(storyEntity);

            }

            @Override
            public void setOnEditStoryBtn(StoryEntity storyEntity, int position) {
                // Opens the editor in edit mode with the story and the member's account, timeline
                // and tree ids; the reload happens later in onActivityResult.
                Intent mIntent = new Intent(getActivity(), MemberStoryAddctivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("story", storyEntity);
                mIntent.putExtras(mBundle);

                mIntent.putExtra("title", "记事编辑");
                mIntent.putExtra("isEdit", true);
                mIntent.putExtra("info_account_id", MemberRelationActivity.instacne.member.getInfo_account_id());
                mIntent.putExtra("info_timeline_id", MemberRelationActivity.instacne.member.getInfo_timeline_id());
                mIntent.putExtra("family_tree_id", MemberRelationActivity.instacne.member.getFamily_tree_id());
                startActivityForResult(mIntent, Constants.MEMBERSTORYADDCTIVITY);
            }

            @Override
            public void setOnDeleteStoryBtn(final StoryEntity storyEntity, int position) {
                // Deletion happens only from the confirm button; the cancel button passes a null
                // callback, so it just closes the dialog.
                ConnectSetDialog.showCustom(getActivity(), "温馨提示", "是否确认删除？", "删除", new DialogCallBackAbstract() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        deleteStory(storyEntity);
                        super.setCancelCallBack(dialog);
                    }
                }, "取消", null);
            }
        });

        list_view.setAdapter(adapter);
    }


    public void showPopWindow(final StoryEntity storyEntity) {
        // Falls back to an empty id when the activity has no user, so the share address then ends
        // with an empty sys_account_id value.
        currentUserId = MemberRelationActivity.instacne.user != null ?MemberRelationActivity.instacne.user.getSys_account_id() : "";
        currentShareEventId = storyEntity.getTimeline_event_id();
        shareListener.setEvent_id(currentShareEventId);
        shareListener.setSys_account_id(currentUserId);
        // Share type "2" matches the type used in the WeChat transaction, the integral call and
        // the delete request.
        shareListener.setType("2");
        final PopupWindow pop = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_path_pop_windows, null);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        LinearLayout weiXinLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_wei_xinLl);
        Button cancle = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        LinearLayout weixinPengyouquanLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_wei_xin_pengyouquanLl);
        LinearLayout weiBoLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_weiboLl);
        LinearLayout qqLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_qq_fridLl);
        LinearLayout qqPengyouquanLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_qq_frid_cricleLl);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable combined with focusable and outside-touchable lets a tap outside
        // the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        //分享到微信
        weiXinLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flag 0 sends to a WeChat chat; the Moments button below passes 1.
                weiChat(0, storyEntity);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        //分享到微信朋友圈
        weixinPengyouquanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weiChat(1, storyEntity);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        //微博
        weiBoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Weibo share is handed to the parent activity, which reports back through
                // onWbShareSuccess, onWbShareFail or onWbShareCancel.
                MemberRelationActivity.instacne.sendMultiMessage(storyEntity);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        //QQ好友
        qqLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToQQ(storyEntity);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        //QQ朋友圈
        qqPengyouquanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToQQpengyouquan(storyEntity);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.activity_translate_in);
        // The slide-in animation starts on the content before the popup is shown at the bottom of
        // the screen.
        parent.startAnimation(animation);
        pop.showAtLocation(parent,
                Gravity.BOTTOM, 0, 0);

    }

    /**
     *
     * @param flag (0:分享到微信好友，1：分享到微信朋友圈)
     */
    private void weiChat(int flag, StoryEntity storyEntity) {
        // Stops early with a toast when WeChat is missing, so no request is built or sent.
        if (!api.isWXAppInstalled()) {
            MyToast.makeText(getActivity(), "您还未安装微信", Toast.LENGTH_SHORT);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // For event id 42 and user 7 the path becomes
        // /appStory/selectMemberStory/42?sys_account_id=7 on the share host.
        String url = new StringBuilder().append("http://www.story-share.example").append("/appStory/selectMemberStory/").append(storyEntity.getTimeline_event_id()).append("?sys_account_id=").append(currentUserId).toString();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = storyEntity.getTimeline_event_title();
        msg.description = storyEntity.getTimeline_event_desc();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        // The app logo, scaled to 150 by 150, is used as the thumbnail for every story, whatever
        // the story's attachments.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Together with the millisecond prefix the transaction reads like T-42-2-7, which packs
        // event id, share type and user id into the request for the response side to use.
        String transaction = "-" + currentShareEventId + "-" + 2+ "-" + currentUserId;
        req.transaction = String.valueOf(System.currentTimeMillis()) + transaction;
        req.message = msg;
        // Any flag other than 0 goes to Moments (WXSceneTimeline).
        req.scene = flag==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private void shareToQQ(StoryEntity storyEntity) {
        Bundle params = new Bundle();
        // Request type 1 marks an image-and-text link share, which uses the title, summary, target
        // address and image address set below.
        params.putInt("req_type", 1);
        params.putString("title", storyEntity.getTimeline_event_title());// 标题
        params.putString("summary", storyEntity.getTimeline_event_desc());// 摘要
        String url = new StringBuilder().append("http://www.story-share.example").append("/appStory/selectMemberStory/").append(storyEntity.getTimeline_event_id())
                .append("?sys_account_id=").append(currentUserId).toString();
        params.putString("targetUrl", url);// 内容地址

        // Attachments are stored as one comma-separated string and only the first name is used;
        // for "a.jpg,b.jpg" the image address is the image host prefix followed by a.jpg.
        String[] urls = StrUtil.isEmpty(storyEntity.getTimeline_attach_url()) ? "".split(",") : storyEntity.getTimeline_attach_url().split(",");
        params.putString("imageUrl", urls != null && urls.length>0 ? "http://images.story-share.example/" + urls[0] : "");// 图片地址
        params.putString("appName", "我的家史馆");//  应用名称
        mTencent.shareToQQ(getActivity(), params, shareListener);
    }

    private void shareToQQpengyouquan(StoryEntity storyEntity) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", storyEntity.getTimeline_event_title());// 标题
        params.putString("summary", storyEntity.getTimeline_event_desc());// 摘要
        String url = new StringBuilder().append("http://www.story-share.example").append("/appStory/selectMemberStory/").append(storyEntity.getTimeline_event_id())
                .append("?sys_account_id=").append(currentUserId).toString();
        params.putString("targetUrl", url);// 内容地址

        String[] urls = StrUtil.isEmpty(storyEntity.getTimeline_attach_url()) ? "".split(",") : storyEntity.getTimeline_attach_url().split(",");
        String imageUrl = urls != null && urls.length>0 ? "http://images.story-share.example/" + urls[0] : "";
        // Qzone takes its image as a string list, so the single address is wrapped in a one-item
        // list under the same key.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);// 图片地址
        // cflag 1 is passed with the Qzone request alongside the same share listener used for QQ.
        params.putInt("cflag", 1);
        mTencent.shareToQzone(getActivity(), params, shareListener);
    }


    //微博分享成功
    public void onWbShareSuccess() {
        // Awards points for the shared story with the user and event saved by showPopWindow and
        // type "2", then confirms the share.
        new ShareConnectUtils().goAddIntegral(instatnce.getActivity(), currentUserId, currentShareEventId, "2", false);
        MyToast.makeText(instatnce.getActivity(), "分享成功", Toast.LENGTH_LONG);
    }

    //微博分享失败
    public void onWbShareFail() {
        MyToast.makeText(instatnce.getActivity(), "分享失败", Toast.LENGTH_LONG);
    }

    //微博分享取消
    public void onWbShareCancel() {
        MyToast.makeText(instatnce.getActivity(), "分享取消", Toast.LENGTH_LONG);
    }

    public void getStoryList() {
        // Asks for all events on the current member's timeline, showing a progress dialog while
        // the request runs.
        new MyRequest("http://203.0.113.10:80/appStory/getTimeEvent", HttpMethod.POST, getActivity())
                .setNeedProgressDialog(true)
                .setProgressMsg("获取故事中..")
                .setOtherErrorShowMsg("获取故事失败..")
                .addQueryStringParameter("timeline_id", MemberRelationActivity.instacne.member.getTimeline_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        JSONObject json = JSON.parseObject(response);
                        // On success the list is refilled in place, so rows that were already
                        // shown are replaced and not appended.
                        if (json.getBoolean("result")) {
                            List<StoryEntity> listRsult = JSON.parseArray(json.getString("data"), StoryEntity.class);
                            list.clear();
                            list.addAll(listRsult);
                            adapter.notifyDataSetChanged();

                            // Restores the scroll position saved before the reload, so the user
                            // stays near the story they were viewing.
                            setScrolledPosition();
                            // Clearing the flag and saving the member id stop setStroy and refresh
                            // from loading again until the member changes or the flag is set
                            // again.
                            MemberRelationActivity.instacne.isNeedRefreshTimlen = false;
                            currentMemberID = MemberRelationActivity.instacne.member.getMemberId();
                        } else {
                            MyToast.makeText(getActivity(), "获取故事失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    public void deleteStory(StoryEntity storyEntity) {
        // Sends the user's and member's ids along with the story's timeline and event ids, so the
        // server can identify which story to remove.
        new MyRequest("http://203.0.113.10:80/appStory/deleteStory", HttpMethod.POST, getActivity())
                .setNeedProgressDialog(true)
                .setProgressMsg("删除中..")
                .setOtherErrorShowMsg("删除失败")
                .addQueryStringParameter("sys_account_id", MemberRelationActivity.instacne.user.getSys_account_id())
                .addQueryStringParameter("timeline_id", storyEntity.getTimeline_id())
                .addQueryStringParameter("info_timeline_id", MemberRelationActivity.instacne.member.getInfo_timeline_id())
                .addQueryStringParameter("timeline_event_id", storyEntity.getTimeline_event_id())
                .addQueryStringParameter("family_tree_id", MemberRelationActivity.instacne.member.getFamily_tree_id())
                .addQueryStringParameter("info_account_id", MemberRelationActivity.instacne.member.getInfo_account_id())
                .addQueryStringParameter("type", "2")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        // The server's message is shown whether or not the delete worked; the list
                        // is reloaded only when result is true.
                        MyToast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT);
                        if (obj.getBoolean("result")) {
                            getStoryList();
                        }
                    }
                });
    }

    @TargetApi(21)
    public void setScrolledPosition() {
        // Moves the list so row index is drawn top pixels from the top edge.
        list_view.setSelectionFromTop(index, top);
    }

    @Override
    protected void onVisibleLoad() {
        // isVisible comes from CustomFragment; both checks must pass before any load is
        // considered.
        if (!isPrepared || !isVisible) {
            return;
        }
        setStroy();
    }


    /**
     * Reloads when the activity asks for a refresh or when the member has changed; on the first
     * call currentMemberID is still null, so equals fails and the list loads.
     */
    public void setStroy() {
        String memberID = MemberRelationActivity.instacne.member.getMemberId();
        if (MemberRelationActivity.instacne.isNeedRefreshTimlen) {
            getStoryList();
        } else if (!memberID.equals(currentMemberID)) {
            getStoryList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unlike setStroy this reloads only when the refresh flag is set, not when the member changes.
     */
    public void refresh() {
        if (MemberRelationActivity.instacne.isNeedRefreshTimlen)
            getStoryList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload depends on resultCode equalling the MEMBERSTORYADDCTIVITY constant;
        // requestCode is not checked.
        if (resultCode == Constants.MEMBERSTORYADDCTIVITY) {
            getStoryList();
        }
    }
}
