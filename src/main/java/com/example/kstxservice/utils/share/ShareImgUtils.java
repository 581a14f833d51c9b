/*
 * Shows a bottom popup with five share targets and sends the content of a ShareBean to whichever
 * target is tapped. Each button calls its sender and then dismisses the popup. The WeChat senders
 * turn the bean's shareBitMap into an image message and signal progress through the bean's
 * Handler. QQ sends title, summary, link and one image URL, while Qzone sends a list of image
 * URLs. Weibo combines a webpage object, the app logo and a shortened title. The bean must carry
 * the fields its target reads: handler and bitmap for WeChat, imgUrl or imageUrls for QQ, and
 * defaultLocalRes for Weibo.
 */
package com.example.kstxservice.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的工具类
 */
public class ShareImgUtils {

    /**
     * 分享的popwindow
     *
     * @param shareBean
     * @param activity
     * @param api
     * @param mTencent
     * @param shareListener
     * @param shareHandler
     */
    public static void showSharePopWindow(final ShareBean shareBean, final Activity activity, final IWXAPI api, final Tencent mTencent, final ShareListener shareListener, final WbShareHandler shareHandler, final String shareType) {
        final LinearLayout ll_popup;
        // The popup is created per call, so each invocation builds and wires a fresh view; nothing
        // is kept between calls.
        PopupWindow pop = new PopupWindow(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.item_path_pop_windows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        LinearLayout weiXinLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_wei_xinLl);
        Button cancle = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        LinearLayout weixinPengyouquanLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_wei_xin_pengyouquanLl);
        LinearLayout weiBoLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_weiboLl);
        LinearLayout qqLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_qq_fridLl);
        LinearLayout qqPengyouquanLl = (LinearLayout) view.findViewById(R.id.fen_xiang_pop_qq_frid_cricleLl);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with focusable and outside-touchable,
        // tapping outside or pressing back dismisses the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);//设置pw可获取焦点
        pop.setOutsideTouchable(true);//设置pw可触摸外面边界
        pop.setContentView(view);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        weiXinLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs before dismiss, so the target app is launched while the popup is
                // still attached.
                weiChatFriends(activity, api, shareBean, shareType);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });


        weixinPengyouquanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiChatFriendsCicle(activity, api, shareBean, shareType);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        weiBoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeiBo(activity, shareBean, shareHandler, shareType);
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        qqLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ(mTencent, activity, shareBean, shareListener, shareType);
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        qqPengyouquanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQpengyouquan(mTencent, activity, shareBean, shareListener, shareType);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // The slide-in animation runs on the content's root layout, which is also used as the
        // anchor for placing the popup at the window bottom.
        RelativeLayout parent = (RelativeLayout) view.findViewById(android.support.constraint.R.id.parent);
        parent.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 分享到微信好友
     *
     * @param context
     * @param api
     * @param shareBean
     * @param shareType 分享的类型 : 0 无事件类型分享  1 gallery分享  2 story分享
     */
    public static void weiChatFriends(Activity context, IWXAPI api, ShareBean shareBean, String shareType) {
        // Without WeChat installed only a toast is shown and no progress messages are sent, so
        // callers never get an unmatched show/close pair.
        if (!api.isWXAppInstalled()) {
            MyToast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT);
        } else {
            // The bean's handler must be set before calling, or this line fails; the caller's
            // handler receives SHAREPROGRESSSHOW here and SHAREPROGRESSCLOSE after sending.
            shareBean.getHandler().sendEmptyMessage(ShareBean.SHAREPROGRESSSHOW);
            // The share bitmap is re-encoded through BitmapUtil and decoded back, so WeChat
            // receives the processed image rather than the original bitmap.
            byte[] bytes = BitmapUtil.bitmap2Bytes(shareBean.getShareBitMap(), 32, context, true);
            //将处理好的字节数组变成bitmap
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            //初始化WXImageObject和WXMediaMessage对象
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            //设置缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            // Recycling comes after both the image object and the 150x150 thumbnail have been
            // built from bmp; moving it earlier would leave them reading freed pixels.
            bmp.recycle();

            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, letting WeChat's
            // response be matched to this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession targets a single chat. The moments variant differs only in using
            // WXSceneTimeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            //调用api接口发送数据到微信
            api.sendReq(req);
            // The close signal fires as soon as sendReq returns, not when WeChat reports the
            // outcome of the share.
            shareBean.getHandler().sendEmptyMessage(ShareBean.SHAREPROGRESSCLOSE);

        }
    }


    /**
     * 分享到微信朋友圈
     *
     * @param context
     * @param api
     * @param shareBean
     * @param shareType 分享的类型 : 0 无事件类型分享  1 gallery分享  2 story分享
     */
    public static void weiChatFriendsCicle(Activity context, IWXAPI api, ShareBean shareBean, String shareType) {
        if (!api.isWXAppInstalled()) {
            MyToast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT);
        } else {
            // Same flow as the single-chat share: the same handler precondition and the same order
            // of building before recycling.
            shareBean.getHandler().sendEmptyMessage(ShareBean.SHAREPROGRESSSHOW);

            byte[] bytes = BitmapUtil.bitmap2Bytes(shareBean.getShareBitMap(), 32, context, true);

            //将处理好的字节数组变成bitmap
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            //初始化WXImageObject和WXMediaMessage对象
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            //设置缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();

            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Timeline is the only difference from the single-chat version.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            //调用api接口发送数据到微信
            api.sendReq(req);
            shareBean.getHandler().sendEmptyMessage(ShareBean.SHAREPROGRESSCLOSE);
        }

    }


    /**
     * 分享到qq
     *
     * @param mTencent
     * @param context
     * @param shareBean
     * @param shareListener
     * @param shareType     分享的类型 : 0 无事件类型分享  1 gallery分享  2 story分享
     */
    private static void shareToQQ(Tencent mTencent, Activity context, ShareBean shareBean, ShareListener shareListener, String shareType) {
        // QQ's share result is delivered to shareListener, not to this method.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getTitle());

        // An empty description falls back to the site address, so the summary is never blank.
        String descStr = (StrUtil.isEmpty(shareBean.getDesc()) ? "www.sharesite.example" : shareBean.getDesc());
        // Longer than 100 characters keeps only the first 99: a 150-character text becomes 99,
        // while exactly 100 is kept whole.
        descStr = (descStr.length() > 100 ? descStr.substring(0, 99) : descStr);
        params.putString("summary", descStr);
        String defaultUrl = shareBean.getShareUrl();
        params.putString("targetUrl", defaultUrl);
        // imgUrl is filled only by the String-image constructor or its setter; otherwise it is
        // null here.
        params.putString("imageUrl", shareBean.getImgUrl());
        params.putString("appName", "我的家史馆");
        mTencent.shareToQQ(context, params, shareListener);
    }

    /**
     * 分享到Qzone的朋友圈，照片多张
     *
     * @param mTencent
     * @param context
     * @param shareBean
     * @param shareListener
     * @param shareType
     */
    private static void shareToQQpengyouquan(Tencent mTencent, Activity context, ShareBean shareBean, ShareListener shareListener, String shareType) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getTitle());

        String descStr = (StrUtil.isEmpty(shareBean.getDesc()) ? "www.sharesite.example" : shareBean.getDesc());
        descStr = (descStr.length() > 100 ? descStr.substring(0, 99) : descStr);
        params.putString("summary", descStr);
        params.putString("targetUrl", shareBean.getShareUrl());
        ArrayList<String> imageUrls = new ArrayList<>();
        // imageUrls must have been set through the ArrayList constructor or setImageUrls, since
        // addAll needs a non-null list; copying into a typed ArrayList matches what
        // putStringArrayList accepts.
        imageUrls.addAll(shareBean.getImageUrls());
        params.putStringArrayList("imageUrl", imageUrls);
        //选择朋友圈，其它不选
        params.putInt("cflag", 1);
        mTencent.shareToQzone(context, params, shareListener);
    }

    /**
     * 分享到微博
     *
     * @param context
     * @param shareBean
     * @param shareHandler
     * @param shareType
     */
    public static void shareToWeiBo(Activity context, ShareBean shareBean, WbShareHandler shareHandler, String shareType) {
        // The Weibo post has three parts built separately: a webpage card, an image and a text.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        WebpageObject mediaObject = getWebpageObj(context, shareBean);
        weiboMessage.mediaObject = mediaObject;
        weiboMessage.imageObject = getImageObj(context, shareBean);
        weiboMessage.textObject = getTextObj(shareBean);
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private static WebpageObject getWebpageObj(Activity context, ShareBean shareBean) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        // The description, or the app title when empty, becomes the card title with the same
        // 100/99 truncation used for QQ.
        String descStr = (StrUtil.isEmpty(shareBean.getDesc()) ? "《我的家史馆》" : shareBean.getDesc());
        descStr = (descStr.length() > 100 ? descStr.substring(0, 99) : descStr);
        mediaObject.title = descStr;
        /** 用 Bitmap 设置缩略图。*/
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), shareBean.getDefaultLocalRes());
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareBean.getShareUrl();
        mediaObject.defaultText = "《我的家史馆》";
        return mediaObject;
    }

    /**
     * 创建文本消息对象
     *
     * @return 文本消息对象。
     */
    private static TextObject getTextObj(ShareBean shareBean) {
        TextObject textObject = new TextObject();
        String titleStr = (StrUtil.isEmpty(shareBean.getTitle()) ? "《我的家史馆》" : shareBean.getTitle());
        // Titles over 10 characters are cut to the first 9: a 12-character title becomes 9
        // characters, while one of exactly 10 is kept.
        titleStr = (titleStr.length() > 10 ? titleStr.substring(0, 9) : titleStr);
        textObject.text = titleStr;
        textObject.title = "";
        textObject.actionUrl = shareBean.getShareUrl();
        return textObject;
    }

    /**
     * 创建图片消息对象
     *
     * @return 图片消息对象。
     */
    private static ImageObject getImageObj(Activity context, ShareBean shareBean) {
        ImageObject imageObject = new ImageObject();
        // The image is always the app logo, regardless of what the bean holds.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }


    /**
     * A non-static inner class, so each instance needs an enclosing ShareImgUtils instance to be
     * created.
     */
    public class ShareBean {
        /**
         * These are the what-codes the WeChat senders post to handler: SHAREPROGRESSSHOW before
         * encoding and SHAREPROGRESSCLOSE after sending.
         */
        public static final int SHAREPROGRESSSHOW = 1;
        public static final int SHAREPROGRESSCLOSE = 2;
        //分享的标题
        String title;
        //分享的描述
        String desc;
        //分享的网址
        String shareUrl;
        //默认的网络图片
        String imgUrl;
        //默认的网络图片,多张，用于qq朋友圈
        List imageUrls;
        //默认的本地图片
        int defaultLocalRes;
        //内容转成的图片
        Bitmap shareBitMap;
        //提供handler来控制progress
        Handler handler;

        /**
         * Leaves every field null or 0; the setters must then supply whatever the chosen target
         * reads.
         */
        public ShareBean() {
        }

        public Bitmap getShareBitMap() {
            return shareBitMap;
        }

        public void setShareBitMap(Bitmap shareBitMap) {
            this.shareBitMap = shareBitMap;
        }

        public Handler getHandler() {
            return handler;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * Used for Weibo-style shares, which need a local drawable id for the thumbnail.
         */
        public ShareBean(String title, String desc, String shareUrl, int defaultLocalRes) {
            this.title = title;
            this.desc = desc;
            this.shareUrl = shareUrl;
            this.defaultLocalRes = defaultLocalRes;
        }

        /**
         * Used for Qzone, whose sender copies this list into an ArrayList of String, so elements
         * are expected to be URL strings.
         */
        public ShareBean(String title, String desc, String shareUrl, ArrayList imageUrls) {
            this.title = title;
            this.desc = desc;
            this.shareUrl = shareUrl;
            this.imageUrls = imageUrls;
        }


        /**
         * Used for QQ, whose sender passes imgUrl as the single image address.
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

        /**
         * The bitmap and handler are left out of the text; the other fields are printed even when
         * null.
         */
        @Override
        public String toString() {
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
