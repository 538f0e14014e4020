/*
 * Bridges an SDK web page and the host app. attach prepares a WebView, builds a WebObject and
 * registers it under JS_NAME so page scripts can call its annotated methods. Most of those methods
 * log the payload and pass it to the GCallback set through setgCallback, doing nothing when it is
 * null. A few go to the NorriRiaManager singleton or to BstConfig instead. getLoginUrl builds a
 * login address from the WebParam filled at construction.
 */
package com.norriria.usrcck.units;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norriria.usrcck.NorriRiaManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WebObject  {
    //SDK 页面调用的 JS 接口名
    public static final String JS_NAME = "webobject";
    /**
     * Receiver of page events; it stays null until setgCallback runs, and the guarded bridge
     * methods then do nothing.
     */
    private GCallback gCallback;
    private WebParam webParam;

    //请求url
    private static final String BASE_URL = "http://sdk.example/sdktools/login.aspx?";
    private Context context;
    private BstConfig bstConfig;
    /**
     * Builds BstConfig from the context, then copies the static BstConfig values into webParam, so
     * later reassignment of those statics does not reach this instance.
     */
    public WebObject(Context context) {
        this.context = context;
        this.bstConfig = new BstConfig(this.context);
        this.webParam = new WebParam(BstConfig.APP_ID, BstConfig.CLIENT_KEY, BstConfig.DOMAIN, BstConfig.AGENT_ID, BstConfig.PROMOTER_ID);

    }
    //SDK 页面的 WebView：开启脚本，加入回调 gCallback 的 WebObject
    public static WebObject attach(WebView webView, Context context, GCallback gCallback) {
        // Scripts must be enabled or the page cannot reach the bridge at all; DOM storage lets the
        // page keep local data.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebObject webObject = new WebObject(context);
        // The callback is set before registration, so the object is complete before any page can
        // call it.
        webObject.setgCallback(gCallback);
        // Page scripts see this object as window.webobject. Only methods marked
        // @JavascriptInterface are exposed, and WebView invokes them on a background thread rather
        // than the UI thread.
        webView.addJavascriptInterface(webObject, JS_NAME);
        return webObject;
    }
    public BstConfig getBstConfig() {
        return bstConfig;
    }
    /**
     * Returns the live WebParam, not a copy, so setters on it change what getLoginUrl produces
     * next.
     */
    public WebParam getWebJavaParam(){
        return this.webParam;
    }
    //登录页：SDK 服务器地址 + BASE_URL 的路径 + WebParam 各字段与屏幕方向
    public String getLoginUrl(String orientation) {
        // Scheme and host come from the domain and the path from BASE_URL, dropping BASE_URL's
        // host and query and any path in the domain. Each field is then appended as an encoded
        // query parameter in this order, e.g. app_id "7" and orientation "landscape" give
        // ...?app_id=7&...&orientation=landscape.
        return Uri.parse(webParam.getDomain()).buildUpon().path(Uri.parse(BASE_URL).getPath())
                .appendQueryParameter("app_id", webParam.getApp_id())
                .appendQueryParameter("client_key", webParam.getClient_key())
                .appendQueryParameter("domain", webParam.getDomain())
                .appendQueryParameter("agent_id", webParam.getAgent_id())
                .appendQueryParameter("promoter_id", webParam.getPromoter_id())
                .appendQueryParameter("orientation", orientation)
                .build().toString();
    }


    public void setgCallback(GCallback gCallback) {
        this.gCallback = gCallback;
    }

    //sdk登陆成功接口
    @JavascriptInterface
    public void sdk_login_success(String jsonResult) throws JSONException {
        // The raw string is forwarded as received, without parsing here.
        Log.d("WebObject", "sdk_login_success: "+jsonResult);
        if(gCallback!=null) {
            gCallback.sdk_login_success(jsonResult);
        }
    }
    //sdk登陆失败接口
    @JavascriptInterface
    public void sdk_login_fail(int status,String jsonResult)  {
        // The status arrives from the page as a separate argument, unlike the recharge failure
        // path, which reads it out of the JSON.
        Log.d("WebObject", "sdk_login_fail: "+jsonResult);
        if(gCallback!=null) {
            gCallback.sdk_login_fail(status,jsonResult);
        }
    }
    //sdk充值成功接口
    @JavascriptInterface
    public void sdk_recharge_success(String jsonResult) {
        Log.d("WebObject", "sdk_recharge_success: "+jsonResult);
        if(gCallback!=null) {
            gCallback.sdk_recharge_success(jsonResult);
        }
    }
    //sdk充值失败接口
    @JavascriptInterface
    public void sdk_recharge_fail(String jsonResult) {
        Log.d("WebObject", "sdk_recharge_fail: "+jsonResult);
        if(gCallback!=null) {
            try {
                // Missing keys don't throw: optInt yields 0 and optString yields an empty string,
                // so {"status":2} forwards (2, "").
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.optInt("status");
                String msg = jsonObject.optString("msg");
                gCallback.sdk_recharge_fail(status,msg);
            } catch (JSONException e) {
                // Text that is not a JSON object falls back to status 0 with the whole raw string
                // as the message, e.g. "timeout" becomes (0, "timeout").
                gCallback.sdk_recharge_fail(0,jsonResult);
            }
        }
    }

    //展示sdk浮层
    @JavascriptInterface
    public void show_sdk_webview() {
        if(gCallback!=null) {
            gCallback.show_sdk_webview();
        }
    }
    //展示sdk一定格式浮层
    @JavascriptInterface
    public void show_sdk_webview_width(int width) {
        // width is passed through unchecked; its meaning is left to the callback.
        if(gCallback!=null) {
            gCallback.show_sdk_webview_width(width);
        }
    }
    //上报游戏角色信息接口
    @JavascriptInterface
    public void upload_gameroleinfo(String jsonResult) {
        // Only logs the role data; nothing is forwarded to gCallback or stored.
        Log.i("hello",jsonResult);
    }
    @JavascriptInterface
    public void js_create_order_success_callback(String jsonResult) {
        gCallback.js_create_order_success_callback(jsonResult);
    }
    @JavascriptInterface
    public void close_sdk_rechargewindow() {
        gCallback.close_sdk_rechargewindow();
    }
    @JavascriptInterface
    public void hide_sdk_loginwindow(){
        if(gCallback!=null) {
            gCallback.hide_sdk_loginwindow();
        }
    }
    @JavascriptInterface
    public void show_float_view(String data){
        if(gCallback!=null) {
            gCallback.show_float_view(data);
        }
    }
    @JavascriptInterface
    public void exit_app(){
        if(gCallback!=null) {
            gCallback.exit_app();
        }
    }

    @JavascriptInterface
    public void relogin(){
        if(gCallback!=null) {
            gCallback.relogin();
        }
    }
    @JavascriptInterface
    public void cutScreen(){
        // This method and the next three act through the NorriRiaManager singleton, not gCallback,
        // so they run even before setgCallback.
        NorriRiaManager.getInstance().screenshot();
    }
    @JavascriptInterface
    public void loading(int code,String msg){
        NorriRiaManager.getInstance().loading(code,msg);
    }
    @JavascriptInterface
    public void notice(String url){
        NorriRiaManager.getInstance().notice(url);
    }
    @JavascriptInterface
    public void removeNotice(){
        NorriRiaManager.getInstance().removeNotice();
    }
    /**
     * Reports a registration to BstConfig with a fixed channel argument, independent of gCallback.
     */
    @JavascriptInterface
    public void reg_success(){
        BstConfig.douyin_reg("wechat");
    }
}
