// Stand-in for the old Sina Weibo share SDK (com.sina.weibo.sdk).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
    public ImageObject imageObject;
    public TextObject textObject;
}
