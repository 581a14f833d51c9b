/*
 * Describes one row of the personal-centre or settings list: a left icon, a title, optional
 * right-hand text and a right icon, all fixed at construction with no setters.
 */
package com.example.kstxservice.entity;

/**
 * 个人中心、设置等列表的一行：图标、标题、右侧文字（可无）、箭头
 */
public class PersonalListTitle {
    private int icon;
    private String title;
    private String msg;
    private int rightIcon;

    /**
     * Shortcut for rows without right-hand text; msg is stored as null, so getMsg returns null for
     * them.
     */
    public PersonalListTitle(int icon, String title, int rightIcon) {
        this(icon, title, null, rightIcon);
    }

    public PersonalListTitle(int icon, String title, String msg, int rightIcon) {
        this.icon = icon;
        this.title = title;
        this.msg = msg;
        this.rightIcon = rightIcon;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getRightIcon() {
        return rightIcon;
    }
}
