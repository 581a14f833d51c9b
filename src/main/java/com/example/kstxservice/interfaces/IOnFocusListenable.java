/*
 * Gives a fragment a window-focus callback, which Fragment does not have on its own.
 */
package com.example.kstxservice.interfaces;

/**
 * 需要知道所在Activity窗口焦点变化的Fragment
 */
public interface IOnFocusListenable {
    void onWindowFocusChanged(boolean hasFocus);
}
