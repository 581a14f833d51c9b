/*
 * Empty left and right top-bar click hooks; subclasses override only the ones they need.
 */
package com.example.kstxservice.abstracts;

/**
 * TopBar的左右按钮点击回调，子类按需重写
 */
public abstract class TopBarClickListenerAbstract {
    public void leftBtnClick() {
    }

    public void rightBtnClick() {
    }
}
