/*
 * Holds one catalogue row, a title and a time, both strings fixed by the constructor with no
 * setters.
 */
package com.example.kstxservice.entity;

/**
 * 目录的一行：标题与时间
 */
public class SimpleTitleEntity {
    private String title;
    private String time;

    public SimpleTitleEntity(String title, String time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
