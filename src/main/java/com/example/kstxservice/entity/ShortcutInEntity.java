/*
 * Describes one shortcut button by an int image value and a name, both set once in the constructor
 * and read-only afterwards.
 */
package com.example.kstxservice.entity;

/**
 * 快捷功能按钮：图标与名称
 */
public class ShortcutInEntity {
    private int img;
    private String name;

    public ShortcutInEntity(int img, String name) {
        this.img = img;
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
