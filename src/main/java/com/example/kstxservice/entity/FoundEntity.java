/*
 * Holds one discovery-page entry, a display name and a web address, as two plain strings that are
 * only read and written through the getters and setters.
 */
package com.example.kstxservice.entity;

/**
 * 发现页：名称与网页地址
 */
public class FoundEntity {

    private String find_name;
    private String find_url;


    public String getFind_name() {
        return find_name;
    }

    public void setFind_name(String find_name) {
        this.find_name = find_name;
    }

    public String getFind_url() {
        return find_url;
    }

    public void setFind_url(String find_url) {
        this.find_url = find_url;
    }

}
