/*
 * Single no-argument callback, run when the newcomer guide's highlighted area is tapped.
 */
package com.example.kstxservice.interfaces;

/**
 * 新手引导点击高亮区域后的回调
 */
public interface MyOnclickListenser {
    void onClick();
}
