// Stand-in for the old Sina Weibo share SDK (com.sina.weibo.sdk).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
