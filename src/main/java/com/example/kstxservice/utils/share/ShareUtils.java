/*
 * Shows a bottom popup offering five share targets, and sends a ShareBean's title, description,
 * link and images to the one the user taps through the WeChat, QQ/Qzone or Weibo SDK. Each tap
 * builds that platform's own message, hands it to the SDK object the caller passed in, and then
 * closes the popup. Every target gets the same link: the bean's share URL with the user's
 * sys_account_id appended, or an empty value when there is no user. Only the two WeChat paths use
 * shareType and event_id, which go into the request's transaction tag. ShareBean carries the
 * content, and different constructors fill the image fields that different targets read.
 */
package com.example.kstxservice.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.listeners.ShareListener;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.viewutils.BitmapUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so no state carries over between shares; each call reads
 * only the bean, user and SDK handles it is given.
 */
public class ShareUtils {

    /**
     * 显示分享弹窗（微信、朋友圈、微博、QQ、QQ空间）
     *
     * @param shareBean
     * @param activity
     * @param api
     * @param mTencent
     * @param shareListener
     * @param shareHandler
     * @param user
     */
    public static void showSharePopWindow(final ShareBean shareBean, final Activity activity,
                                          final IWXAPI api, final Tencent mTencent, final ShareListener shareListener,
                                          final WbShareHandler shareHandler, final UserEntity user,
                                          final String shareType, final String event_id) {
        // A new popup is built on every call, and the click listeners below capture this instance
        // so they can dismiss it.
        final PopupWindow pop = new PopupWindow(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // With a null root the layout's own size attributes are not applied, so width and height
        // are set on the popup explicitly below.
        View view = inflater.inflate(R.layout.item_path_pop_windows, null);
        final LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        LinearLayout weiXinLl = view.findViewById(R.id.fen_xiang_pop_wei_xinLl);
        Button cancle = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        LinearLayout weixinPengyouquanLl = view.findViewById(R.id.fen_xiang_pop_wei_xin_pengyouquanLl);
        LinearLayout weiBoLl = view.findViewById(R.id.fen_xiang_pop_weiboLl);
        LinearLayout qqLl = view.findViewById(R.id.fen_xiang_pop_qq_fridLl);
        LinearLayout qqPengyouquanLl = view.findViewById(R.id.fen_xiang_pop_qq_frid_cricleLl);
        pop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it; focusable lets it take the back key.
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
        // Each target first hands the message to its SDK and then dismisses the popup at once,
        // without waiting for the share result.
        weiXinLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the WeChat targets receive shareType and event_id, which end up in the
                // request's transaction string.
                weiChatFriends(activity, api, shareBean,user,shareType,event_id);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        weixinPengyouquanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiChatFriendsCicle(activity, api, shareBean,user,shareType,event_id);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        weiBoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo reports its result through shareHandler, not through shareListener.
                shareToWeiBo(activity, shareBean, shareHandler,user,shareType);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        qqLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ and Qzone results are delivered to shareListener by the Tencent SDK.
                shareToQQ(mTencent, activity, shareBean, shareListener,user,shareType);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        qqPengyouquanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQpengyouquan(mTencent, activity, shareBean, shareListener,user,shareType);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // The slide-in animation is started on the popup's own root view, and that view is also
        // the anchor whose window places the popup at the bottom edge.
        RelativeLayout parent = (RelativeLayout) view.findViewById(android.support.constraint.R.id.parent);
        Animation anim = AnimationUtils.loadAnimation(activity,R.anim.activity_translate_in);
        parent.startAnimation(anim);
        // Zero offsets with Gravity.BOTTOM put the popup flush against the bottom of the window.
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享到微信好友
     * @param context
     * @param api
     * @param shareBean
     */
    public static void weiChatFriends(Context context, IWXAPI api, ShareBean shareBean,UserEntity userEntity,
                                      String shareType,String event_id){
        // When WeChat is not installed the user only sees a toast, and no request is built or
        // sent.
        if (!api.isWXAppInstalled()) {
            MyToast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT);
        } else {

            WXWebpageObject webpage = new WXWebpageObject();
            // With a share URL of "S" and account 7 the link is "S?sys_account_id=7"; with a null
            // user it is "S?sys_account_id=".
            String url = shareBean.getShareUrl() +
                    "?sys_account_id=" +
                    (userEntity != null ? userEntity.getSys_account_id() : "");
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareBean.getTitle();
            // An empty or null description falls back to the site name, so WeChat never receives a
            // blank description.
            String desc = StrUtil.isEmpty(shareBean.getDesc()) ? "www.family-history.example" : shareBean.getDesc();
            // Descriptions longer than 100 characters are cut to their first 99; a 150-character
            // text becomes 99 characters, and one of exactly 100 is sent unchanged.
            msg.description = desc.length() > 100?desc.substring(0,99):desc;

            // The thumbnail always comes from the bean's local drawable resource, never from
            // imgUrl or imageUrls.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareBean.getDefaultLocalRes());
            // Scaled to exactly 150 by 150 with filtering, so a non-square source is stretched
            // rather than cropped.
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            msg.thumbData = BitmapUtil.bmpToByteArray(bmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction looks like "<millis>-42-2-7" for type 2 (story), event 42, account 7. With no
            // user it ends in a bare "-", as in "<millis>-42-2-".
            String mShareType =  "-" +event_id + "-" +shareType+ "-"+(userEntity != null ? userEntity.getSys_account_id() : "");
            // The millisecond prefix keeps transactions from calls made in different milliseconds
            // distinct, and the suffix carries the event, type and account back with the response.
            req.transaction =  System.currentTimeMillis() + mShareType;
            req.message = msg;
            // The session scene sends the page to a single chat, not to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }

    }

    /**
     * 分享到微信朋友圈
     * @param shareBean
     */
    public static void weiChatFriendsCicle(Context context, IWXAPI api, ShareBean shareBean,UserEntity userEntity,
                                           String shareType,String event_id) {
        // Builds the same message as weiChatFriends, same URL, description rule and 150-pixel
        // thumbnail; only the target scene differs.
        if (!api.isWXAppInstalled()) {
            MyToast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            String url = shareBean.getShareUrl() +
                    "?sys_account_id=" +
                    (userEntity != null ? userEntity.getSys_account_id() : "");
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareBean.getTitle();
            String desc = StrUtil.isEmpty(shareBean.getDesc()) ? "www.family-history.example" : shareBean.getDesc();
            msg.description = desc.length() > 100?desc.substring(0,99):desc;
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareBean.getDefaultLocalRes());
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            msg.thumbData = BitmapUtil.bmpToByteArray(bmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            String mShareType =  "-" +event_id + "-" +shareType+ "-"+(userEntity != null ? userEntity.getSys_account_id() : "");
            req.transaction = System.currentTimeMillis() + mShareType;
            req.message = msg;
            // The timeline scene posts to Moments instead of a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }

    }


    /**
     * 分享到QQ
     *
     * @param mTencent
     * @param context
     */
    private static void shareToQQ(Tencent mTencent, final Activity context, ShareBean shareBean, ShareListener listener,UserEntity userEntity,String shareType) {
        // The QQ share is described entirely by string keys in a Bundle, which mTencent.shareToQQ
        // reads.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getTitle());
        String summary = StrUtil.isEmpty(shareBean.getDesc()) ? "www.family-history.example" : shareBean.getDesc();
        // Same fallback and truncation as the WeChat description: over 100 characters keeps the
        // first 99.
        params.putString("summary", summary.length() > 100 ? summary.substring(0, 99) : summary);
        String url = shareBean.shareUrl +
                "?sys_account_id=" +
                (userEntity != null ? userEntity.getSys_account_id() : "");
        params.putString("targetUrl", url);
        // QQ takes one remote image URL, which is set only through the String imgUrl constructor
        // or setImgUrl.
        params.putString("imageUrl", shareBean.getImgUrl());
        params.putString("appName", "我的家史馆");
        mTencent.shareToQQ(context, params, listener);
    }

    /**
     * 分享到QQ空间
     *
     * @param mTencent
     * @param context
     */
    private static void shareToQQpengyouquan(Tencent mTencent, final Activity context, ShareBean shareBean, ShareListener listener,UserEntity userEntity,String shareType) {
        // Qzone uses the same title, summary and link rules as shareToQQ but sends a list of image
        // URLs.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);

        params.putString("title", shareBean.getTitle());
        String summary = StrUtil.isEmpty(shareBean.getDesc()) ? "www.family-history.example" : shareBean.getDesc();
        params.putString("summary", summary.length() > 100 ? summary.substring(0, 99) : summary);
        String url = shareBean.getShareUrl() +
                "?sys_account_id=" +
                (userEntity != null ? userEntity.getSys_account_id() : "");
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<String>();
        // imageUrls must be set before this call, because addAll on a null list throws
        // NullPointerException.
        imageUrls.addAll(shareBean.getImageUrls());
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        mTencent.shareToQzone(context, params, listener);
    }


    /**
     * 分享到微博
     * @param context
     * @param shareBean
     * @param shareHandler
     */
    public static void shareToWeiBo(Activity context, ShareBean shareBean, WbShareHandler shareHandler,UserEntity userEntity,String shareType) {
        // Weibo receives a webpage card, an image and a text in one message, each built by a
        // helper below.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = getWebpageObj(context, shareBean,userEntity);
        weiboMessage.imageObject = getImageObj(context, shareBean);
        weiboMessage.textObject = getTextObj(shareBean,userEntity);
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private static WebpageObject getWebpageObj(Activity context, ShareBean shareBean,UserEntity userEntity) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID gives each webpage object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        // The card title is taken from the description and falls back to the app name, truncated
        // the same way at 100 characters.
        String title = StrUtil.isEmpty(shareBean.getDesc()) ? "《我的家史馆》" : shareBean.getDesc();
        mediaObject.title = title.length() > 100?title.substring(0,99):title;
        // The local resource is passed unscaled, unlike the WeChat paths, which scale to 150
        // pixels.
        Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), shareBean.getDefaultLocalRes());
        mediaObject.setThumbImage(bitmap);
        String url = shareBean.getShareUrl() +
                "?sys_account_id=" +
                (userEntity != null ? userEntity.getSys_account_id() : "");
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "《我的家史馆》";
        return mediaObject;
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private static TextObject getTextObj(ShareBean shareBean,UserEntity userEntity) {
        TextObject textObject = new TextObject();
        String text = StrUtil.isEmpty(shareBean.getTitle()) ? "《我的家史馆》" : shareBean.getTitle();
        // The text keeps at most 9 characters when longer than 10; a 12-character title is sent as
        // its first 9.
        textObject.text = text.length() > 10? text.substring(0,9):text;
        textObject.title = "";
        String url = shareBean.getShareUrl() +
                "?sys_account_id=" +
                (userEntity != null ? userEntity.getSys_account_id() : "");
        textObject.actionUrl = url;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private static ImageObject getImageObj(Activity context, ShareBean shareBean) {
        ImageObject imageObject = new ImageObject();
        // The image is always the app logo, whatever the bean holds.
        Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }


    /**
     * Because this is a non-static inner class, creating one needs an enclosing ShareUtils
     * instance, as in new ShareUtils().new ShareBean(...).
     */
    public class ShareBean {
        String title;//文章标题
        String desc;//文章描述
        String shareUrl;//文章url
        /**
         * Raw list whose elements are copied into an ArrayList<String> for Qzone, so it is meant
         * to hold image URL strings.
         */
        List imageUrls;
        String imgUrl;
        /**
         * Drawable resource id for the WeChat and Weibo thumbnails; it stays 0 unless the int
         * constructor or setDefaultLocalRes sets it.
         */
        int defaultLocalRes;

        public ShareBean() {
        }

        /**
         * Fills the fields the WeChat and Weibo paths need; imageUrls and imgUrl stay null.
         */
        public ShareBean(String title, String desc, String shareUrl, int defaultLocalRes) {
            this.title = title;
            this.desc = desc;
            this.shareUrl = shareUrl;
            this.defaultLocalRes = defaultLocalRes;
        }

        /**
         * Fills imageUrls for Qzone; defaultLocalRes stays 0 and imgUrl stays null.
         */
        public ShareBean(String title, String desc, String shareUrl, ArrayList imageUrls) {
            this.title = title;
            this.desc = desc;
            this.shareUrl = shareUrl;
            this.imageUrls = imageUrls;
        }

        /**
         * Fills imgUrl for QQ; defaultLocalRes stays 0 and imageUrls stays null.
         */
        public ShareBean(String title, String desc, String shareUrl, String imgUrl) {
            this.title = title;
            this.desc = desc;
            this.shareUrl = shareUrl;
            this.imgUrl = imgUrl;
        }

        public List getImageUrls() {
            return imageUrls;
        }

        public void setImageUrls(List imageUrls) {
            this.imageUrls = imageUrls;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public int getDefaultLocalRes() {
            return defaultLocalRes;
        }

        public void setDefaultLocalRes(int defaultLocalRes) {
            this.defaultLocalRes = defaultLocalRes;
        }

        @Override
        public String toString() {
            // Prints every field, including the raw imageUrls list through its own toString.
            return "ShareBean{" +
                    "title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    ", shareUrl='" + shareUrl + '\'' +
                    ", imageUrls=" + imageUrls +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", defaultLocalRes=" + defaultLocalRes +
                    '}';
        }
    }
}
