/*
 * WebView that enables JavaScript and DOM storage, keeps every link inside itself and tracks the
 * load state in two flags. getIsPageFinished is true only after a page finishes with no error
 * recorded.
 */
package com.example.kstxservice.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内的网页控件：链接在本控件内打开，记录页面是否加载完成、是否出错
 */
public class MyWebView extends WebView {

    private boolean isPageFinished;
    private boolean isErrorPage;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isPageFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page counts as finished only if no error was seen; nothing here clears
                // isErrorPage, so it stays true until setisErrorPage(false) is called.
                isPageFinished = !isErrorPage;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isErrorPage = true;
                isPageFinished = false;
            }
        });
    }

    /** 页面已完整加载且没有出错 */
    public boolean getIsPageFinished() {
        return isPageFinished;
    }

    public void setisErrorPage(boolean isErrorPage) {
        this.isErrorPage = isErrorPage;
    }
}
