/*
 * Loads a payment page into one WebView that is created with the object, after binding WebObject
 * to it with the caller's activity and callback. getWebView exposes the view so a caller can put
 * it on screen.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norriria.usrcck.units.GCallback;
import com.norriria.usrcck.units.WebObject;

/**
 * 支付窗口：加载下单后得到的支付页
 */
public class RechargeView {
    private final WebView webView;

    public RechargeView(Context context) {
        webView = new WebView(context);
    }

    public void recharge(Activity activity, String url, GCallback gCallback) {
        WebObject.attach(webView, activity, gCallback);
        webView.setWebViewClient(new WebViewClient() {
            //网页链接在本窗口打开，其余（支付应用的链接）交给 pay 拉起对应应用
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Web links keep loading inside this same view, and any other scheme goes to
                // NorriRiaManager's pay.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    view.loadUrl(link);
                } else {
                    NorriRiaManager.getInstance().pay(link);
                }
                // Returning true means WebView does no default handling for any link, web or not.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }
}
