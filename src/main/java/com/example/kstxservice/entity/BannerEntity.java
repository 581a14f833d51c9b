/*
 * Holds one home banner as plain fields with getters and setters: a display name, the link opened
 * on tap and the image path.
 */
package com.example.kstxservice.entity;

/**
 * 首页轮播图：名称、点击打开的链接、图片路径
 */
public class BannerEntity {

    private String ad_name;
    private String ad_url;
    private String ad_item_path;

    /**
     * Leaves every field null until the setters fill them.
     */
    public BannerEntity() {
    }

    public BannerEntity(String ad_name, String ad_url, String ad_item_path) {
        this.ad_name = ad_name;
        this.ad_url = ad_url;
        this.ad_item_path = ad_item_path;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getAd_item_path() {
        return ad_item_path;
    }

    public void setAd_item_path(String ad_item_path) {
        this.ad_item_path = ad_item_path;
    }

}
