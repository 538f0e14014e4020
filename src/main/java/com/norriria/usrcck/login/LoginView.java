/*
 * Builds a centred root layout holding a full-size frame, with a hidden mask under a RoundWebView.
 * LoginGame binds WebObject to the web view and loads the login URL for the configured
 * orientation; ThemeUtils later resizes the same web view and root for recharge and user-center
 * use. visibleMask shows the mask and setLoginStatus(true) hides it. destroy takes the root out of
 * the window and releases the web view, so the object cannot be used again after that.
 */
package com.norriria.usrcck.login;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.GCallback;
import com.norriria.usrcck.units.WebObject;

/**
 * SDK 登录界面：根布局内一层遮罩和一个加载 SDK 页面的 WebView；登录后也用作充值和用户中心窗口
 */
public class LoginView {
    //遮罩：半透明黑，引擎 0 的登录框底色也用它
    public static final int MASK_COLOR = 0x99000000;

    private final Activity activity;
    private final LinearLayout rootLayout;
    private final View mask;
    private final RoundWebView webView;

    public LoginView(Activity activity) {
        this.activity = activity;
        rootLayout = new LinearLayout(activity);
        rootLayout.setGravity(Gravity.CENTER);
        FrameLayout content = new FrameLayout(activity);
        rootLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask = new View(activity);
        mask.setBackgroundColor(MASK_COLOR);
        // Starts gone. Because it is added before the web view, it draws beneath the web view when
        // shown.
        mask.setVisibility(View.GONE);
        content.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = new RoundWebView(activity);
        // Gravity.CENTER in these frame params keeps the web view centred when setLoginViewTheme
        // narrows it to half the screen width in landscape.
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * 加载 SDK 登录页，页面通过 WebObject 回调 gCallback
     */
    public void LoginGame(Activity activity, GCallback gCallback, int engineId) {
        // The login URL is taken from the WebObject that attach returns, so the binding happens
        // before loadUrl.
        WebObject webObject = WebObject.attach(webView, activity, gCallback);
        // A plain WebViewClient makes links load inside this view; it also replaces any client set
        // on the view earlier.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(webObject.getLoginUrl(BstConfig.getOrientation(activity)));
    }

    public RoundWebView getWebView() {
        return webView;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * 显示遮罩
     */
    public void visibleMask() {
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * 遮罩只在登录前使用：登录后隐藏
     */
    public void setLoginStatus(boolean loginStatus) {
        // A false value is ignored, so this method never shows the mask again; only visibleMask
        // does.
        if (!loginStatus) {
            return;
        }
        // The change is posted to the UI thread because callers may be on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mask.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 移出窗口并释放 WebView
     */
    public void destroy() {
        try {
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(rootLayout);
        } catch (IllegalArgumentException notAttached) {
            // 不在窗口中
        }
        webView.removeJavascriptInterface(WebObject.JS_NAME);
        webView.destroy();
    }
}
