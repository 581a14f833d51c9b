/*
 * Describes one storage-space package that can be bought with points or paid for through WeChat.
 * Every value is held as a string: the package id, the size in MB, the points cost and the price
 * in yuan. Any comparison or arithmetic on them therefore needs parsing first.
 */
package com.example.kstxservice.entity;

/**
 * 空间套餐：积分兑换或微信购买
 */
public class IntegralSpaceEntity {
    private String integarlId;//套餐id
    private String spaceSize;//空间大小(MB)
    private String integral;//所需积分
    private String price;//价格(元)

    public String getIntegarlId() {
        return integarlId;
    }

    public void setIntegarlId(String integarlId) {
        this.integarlId = integarlId;
    }

    public String getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(String spaceSize) {
        this.spaceSize = spaceSize;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
