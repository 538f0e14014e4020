/*
 * Holds a centred root layout that one WebView fills. loadNotice binds WebObject to the view,
 * keeps link navigation inside it, makes its background transparent so only the page's own drawing
 * shows, and loads the given URL. Callers place the root layout and read the web view through the
 * getters.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * 公告窗口：加载公告页的 WebView，页面通过 WebObject 调用 removeNotice 关闭
 */
public class NoticeView {
    private final LinearLayout rootLayout;
    private final WebView webView;

    public NoticeView(Activity activity) {
        rootLayout = new LinearLayout(activity);
        rootLayout.setGravity(Gravity.CENTER);
        webView = new WebView(activity);
        rootLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadNotice(Activity activity, GCallback gCallback, int engineId, String url) {
        WebObject.attach(webView, activity, gCallback);
        webView.setWebViewClient(new WebViewClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(url);
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    public WebView getWebView() {
        return webView;
    }
}
