/*
 * Hosts the game in a full-screen, portrait, black WebView, with the Jsbridge object exposed to
 * page scripts. onCreate configures the WebView and then initialises NorriRiaManager with a
 * callback, which drives the start-up order: init success opens the login box, and login success
 * stores the uid in the static userId and loads the game URL. The page is therefore loaded only
 * after a successful login, and Jsbridge reads the same userId when signing payments. Back presses
 * and the resume and stop lifecycle events are forwarded to the manager.
 */
package com.norriria.chuanqi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.units.GCallback;

public class MainActivity extends Activity {
    private final String TAG = "MainActivity";
    // 游戏链接的域名：loadUrl 用它拼游戏链接，也只有这里的页面在带 jsbridge 的 webview 中打开
    private static final String GAME_HOST = "game.example";
    WebView webView;
    /**
     * This value is static, so it is shared with Jsbridge and outlives any one activity instance.
     * It is empty until the first sdk_login_success and is overwritten on each later login.
     */
    public static String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 设置屏幕锁定为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, or Android throws. The
        // fullscreen flag hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);

        // All settings and the jsbridge interface are applied before any page loads. Loading only
        // starts from the login callback, after onCreate has returned.
        webView = findViewById(R.id.webView);
        //获取webSettings并配置
        WebSettings webSettings = webView.getSettings();

        // 启用DomStorage
        webSettings.setDomStorageEnabled(true);

        // 允许执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);

        // 设置js调用安卓代码（jsbridge
        webView.addJavascriptInterface(new Jsbridge(), "jsbridge");

        // 设置 WebView 背景色为黑色
        webView.setBackgroundColor(Color.BLACK);

        // 设置自适应屏幕逻辑
        webSettings.setUseWideViewPort(true);  // 支持viewport
        // Together with the wide viewport, this zooms the page out so its full width fits the
        // screen at first load.
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // 设置允许缩放
        webSettings.setSupportZoom(true);
        // 设置支持缩放插件
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled; only the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);  // 隐藏缩放按钮

        // 使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);

        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");


        //设置点击链接
        webView.setWebViewClient(new WebViewClient() {
            //游戏的网页在webview中打开而不是跳到系统默认浏览器，站外链接交给系统打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Links with no host, such as about:blank, get a null host. They fail the equality
                // check and are sent to the system like any external link.
                if (!GAME_HOST.equals(uri.getHost())) {
                    try {
                        // An outside link is handed to another app. Returning true keeps this
                        // WebView on the game page.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开该链接的应用，留在游戏页
                    }
                    // Returning true here stops the WebView from also loading the outside link
                    // itself.
                    return true;
                }
                // Game-host links are loaded explicitly into this same WebView. Returning true
                // then tells WebView not to load the link a second time.
                view.loadUrl(url);
                return true;
            }

            // 页面加载完成后添加自定义的样式
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every finished page load, not just the first, so each new page
                // also gets a black body background.
                super.onPageFinished(view, url);
                // 通过执行JavaScript代码来修改网页的背景颜色为黑色
                webView.evaluateJavascript("document.body.style.backgroundColor = 'black';", null);
            }
        });

            // 获取底部导航栏高度

            int navigationBarHeight = getNavigationBarHeight();

            // 调整WebView底部边距

            adjustWebViewBottomMargin(navigationBarHeight);


        // The callback drives start-up: init, then login, then the game page. Both the login call
        // and loadUrl's page load are posted with runOnUiThread. That way they work whichever
        // thread the manager calls back on.
        NorriRiaManager.getInstance().init(this, new GCallback() {
            @Override
            public void sdk_init_success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NorriRiaManager.getInstance().SdkShowLogin();           //调用登陆框
                    }
                });
            }

            @Override
            public void sdk_init_fail() {
                Log.i("GCallback", "初始化失败");
            }

            @Override
            public void show_float_view(String data) {

            }

            @Override
            public void hide_sdk_loginwindow() {

            }

            @Override
            public void sdk_login_success(String uid) {
                // The uid must be stored before loadUrl, because the URL embeds it and Jsbridge
                // signs payments with it.
                userId = uid;
                loadUrl();      //加载游戏链接
            }

            @Override
            public void sdk_login_fail(int code, String message) {

            }

            @Override
            public void exit_app() {

            }

            @Override
            public void show_sdk_webview_width(int width) {
            }

            @Override
            public void show_sdk_webview() {

            }

            @Override
            public void close_sdk_rechargewindow() {

            }

            @Override
            public void sdk_recharge_success(String data) {

            }

            @Override
            public void sdk_recharge_fail(int code, String message) {

            }

            @Override
            public void sdk_logout() {

            }

            @Override
            public void js_create_order_success_callback(String data) {

            }

            @Override
            public void relogin() {
                // A relogin request from the manager is answered by switching account, which goes
                // through the login flow again.
                NorriRiaManager.getInstance().SdkChangeAccount();
            }
        });

    }

    /**
     * Reads the platform's own navigation_bar_height dimension. getIdentifier returns 0 when the
     * device has no such resource, and the height then stays 0. For example, 48dp at density 2.75
     * gives 132 pixels.
     */
    public int getNavigationBarHeight() {
        int result = 0;

        // 获取系统资源标识符
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * The cast below requires the WebView's parent in activity_main to be a LinearLayout; any
     * other parent type throws ClassCastException. The margin is set even when the navigation bar
     * height is 0.
     */
    private void adjustWebViewBottomMargin(int extraMargin) {

            // 调整WebView底部边距
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
            params.bottomMargin = extraMargin;
            webView.setLayoutParams(params);

    }


    public void loadUrl() {

        double random = Math.random();
        // Each load gets a different v value because a new random double is formatted in. For
        // example, random 0.4172 gives v=de0.4172, while uid carries the logged-in user id.
        final String url = String.format("https://%s/gameapp/rc/csfs/index_and.html?uid=%s&plat=and&v=de%s", GAME_HOST, userId, random);
        System.out.println("游戏链接：" + url);

        // WebView must be driven from the UI thread, and this method is called from the login
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);      //访问链接
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back does not finish the activity here. What
        // happens is left to the manager, and the device build details are logged.
        NorriRiaManager.getInstance().onBackPressed();

        String buildNo = Build.VERSION.INCREMENTAL;
        String deviceCode = Build.DEVICE;
        String systemVersion = Build.VERSION.RELEASE;

        Log.i(TAG, buildNo);
        Log.i(TAG, deviceCode);
        Log.i(TAG, systemVersion);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager gets the resume event after the framework's own handling.
        NorriRiaManager.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop is forwarded the same way, after super.onStop.
        NorriRiaManager.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


}
