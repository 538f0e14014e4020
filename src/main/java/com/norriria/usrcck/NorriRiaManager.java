/*
 * Runs an in-game SDK as one shared manager over a host Activity, adding its login, recharge,
 * notice, loading and drag-to-hide views as extra windows through WindowManager. init wraps the
 * host GCallback in bstCallBack, measures the display, starts the init request on a background
 * thread and adds a hidden bottom bar. A response with status "1" sets engineId and initStatus,
 * and its success callback builds the float menu. Login success marks the user logged in, hides
 * the login window and starts shake detection. Recharge and role upload call JavaScript in the
 * login WebView, so SdkShowLogin must have run first. Several methods reassign the shared
 * wlayoutParams and wManager fields, so their values depend on call order.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norriria.usrcck.floatView.FloatMenu;
import com.norriria.usrcck.floatView.FloatViewConfig;
import com.google.gson.Gson;
import com.norriria.usrcck.init.HttpInitReq;
import com.norriria.usrcck.login.LoginView;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.model.SdkUserInfo;
import com.norriria.usrcck.model.UserInfoCenter;
import com.norriria.usrcck.type.Orientation;
import com.norriria.usrcck.units.BaseTools;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.GCallback;
import com.norriria.usrcck.units.HttpUnit;
import com.norriria.usrcck.units.NoticeView;
import com.norriria.usrcck.units.ScreenShotUtil;
import com.norriria.usrcck.units.ShakeDetector;
import com.norriria.usrcck.units.ThemeUtils;
import com.norriria.usrcck.units.ThemeUtilsModel;
import com.norriria.usrcck.units.URLImage;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 管理
 */
public class NorriRiaManager {
    private static final String TAG = "NorriRiaManager";

    /**
     * Single shared instance, built by the first getInstance call; the callbacks reach the manager
     * again through getInstance.
     */
    private static NorriRiaManager instance;

    /**
     * Host callback stored by init; the wrapper in bstCallBack forwards to the parameter it
     * captured rather than to this field.
     */
    private GCallback gCallBack;

    /**
     * init assigns the same Activity to both activity and mainActivity, so the two names refer to
     * one object unless init runs again.
     */
    private Activity activity;
    private Activity mainActivity;
    /**
     * Base context of the Activity, used for resources, density and RechargeView.
     */
    private Context context;


    /**
     * Engine id from the init response's "engineid" value, default "0". The window code branches
     * on 0, 1 and 2. It is static, so it survives across manager calls for the life of the
     * process.
     */
    private static int engineId;//引擎id
    /**
     * Equals 1 only after a successful init response. SdkShowLogin, SdkShowRecharge and notice
     * check it and fail or return early otherwise.
     */
    private int initStatus;

    private RechargeView rechargeView;
    private LoginView loginView;

    /**
     * Set true in sdk_login_success and false in SdkLogout. SdkHideLogin shows the float ball only
     * while it is true, and addWindowView skips immersive mode once it is true.
     */
    private Boolean isLogin = false;//是否登录标签

    /**
     * Stays null until sdk_init_success creates it, so showFloatWindow, hideFloatWindow and
     * hideFloat need a successful init first.
     */
    private FloatMenu floatMenu;
    /**
     * Wrapper around the host callback, created by initCallBack. It forwards each event and adds
     * the manager's own side effects.
     */
    private GCallback bstCallBack;
    private ShakeDetector shakeDetector;

    /**
     * 登陆/充值界面参数
     */
    WindowManager.LayoutParams wlayoutParams;
    /**
     * 登陆界面管理器
     */
    WindowManager wManager;
    /**
     * 充值界面管理器
     */
    WindowManager payManager;
    /**
     * True from js_create_order_success_callback until close_sdk_rechargewindow. While it is set,
     * onResume adds the pay window again and onStop leaves the login window in place.
     */
    private boolean isOpenPay = false;
    /**
     * Loading overlay held between loading(1, ...) and loading(2, ...).
     */
    LinearLayout linearLayout;
    /**
     * Bottom drag-to-hide bar built by ButtonBar. It starts GONE, and hideFloat shows it while the
     * float ball is being touched.
     */
    LinearLayout layout;
    /**
     * Round target in the bottom bar. hideFloat compares the ball's screen position against this
     * view's position and width.
     */
    TextView closeButton;
    TextView hintView;
    LinearLayout titleBar;
    /**
     * Latest notice view. removeNotice removes only this one.
     */
    NoticeView noticeView;
    /**
     * Last user-center script built by the float-menu click handler.
     */
    String jsScript;
    /**
     * Carries the activity, engine id, init status, login view, metrics and window manager that
     * ThemeUtils reads when styling the views.
     */
    ThemeUtilsModel themeUtilsModel;

    /**
     * Creates the instance lazily on first call without any locking, then returns the same object
     * on every later call.
     */
    public static NorriRiaManager getInstance() {
        if (null == instance) {
            instance = new NorriRiaManager();
        }
        return instance;
    }

    /**
     * Returns null until init has run initCallBack.
     */
    public GCallback getBstCallBack() {
        return bstCallBack;
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatWindow() {
        // Throws if called before init succeeds, because floatMenu is still null then.
        floatMenu.show();
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatWindow() {
        floatMenu.dismiss();
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void init(Activity activity, GCallback gCallBack) {
        // The window manager queried here is the Activity's. Its display metrics are stored in dm,
        // which is later handed to ThemeUtils for the recharge and user-center views.
        this.activity = activity;
        themeUtilsModel = new ThemeUtilsModel();
        themeUtilsModel.setActivity(this.activity);

        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        //CallBack Init
        initCallBack(gCallBack);

        // initCallBack has already run above, so bstCallBack exists both for this catch and for
        // the background thread that initPost starts.
        try {
            this.mainActivity = activity;
            this.gCallBack = gCallBack;
            this.context = activity.getBaseContext();
            BstConfig bstConfig = new BstConfig(activity);
            this.initPost(context, bstConfig);
        } catch (Exception e) {
            bstCallBack.sdk_init_fail();
        }
        // Adds the hidden bottom bar as a window on every init, so calling init twice adds a
        // second bar.
        ButtonBar();
    }

    /**
     * 初始化请求
     *
     * @param context
     * @param config
     */
    public void initPost(final Context context, final BstConfig config) {

        // The request runs on a new thread rather than the caller's, so the URLImage downloads
        // inside the listener also stay off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpInitReq.post(context, new HttpUnit.HttpJsonResponseListener() {
                        @Override
                        public void onResponse(HttpUnit.HttpJsonResponse response) {
                            Log.i(TAG, String.valueOf(response.code) + response.data);
                            // Only HTTP 200 is parsed. Any other code goes straight to
                            // sdk_init_fail.
                            if (response.code == 200) {
                                try {
                                    // getString converts a number to text, so both "status":"1"
                                    // and "status":1 pass the check below.
                                    JSONObject init_json = new JSONObject(String.valueOf(response.data));
                                    String status = init_json.getString("status");
                                    if (status.equals("1")) {
                                        // If border or ball is missing, or is not a valid URL, the
                                        // exception lands in the catch below and reports init
                                        // failure.
                                        URL borderUrl = new URL(response.data.getString("border"));
                                        URL ballUrl = new URL(response.data.getString("ball"));
                                        FloatViewConfig.getInstance().ballImage = URLImage.getURLimage(ballUrl.toString());
                                        FloatViewConfig.getInstance().borderImage = URLImage.getURLimage(borderUrl.toString());
                                        // A missing engineid becomes 0. A non-numeric value throws
                                        // NumberFormatException, which is caught, so init fails
                                        // even though the images are already set.
                                        engineId = Integer.parseInt(BaseTools.get_json_value(init_json, "engineid", "0"));
                                        // initStatus becomes 1 only here, after images and engine
                                        // id are in place, so the guarded methods cannot see a
                                        // half-finished init.
                                        initStatus = 1;
                                        themeUtilsModel.setEngineId(engineId);
                                        themeUtilsModel.setInitStatus(initStatus);
                                        //抖音参数
                                        BstConfig.douyin_app_id = BaseTools.get_json_value(init_json, "douyin_app_id", "");
                                        BstConfig.douyin_channel = BaseTools.get_json_value(init_json, "douyin_channel", "");
                                        // The extra init runs only when both values are non-empty;
                                        // if either is missing or empty it is skipped and init
                                        // still succeeds.
                                        if(!"".equals(BstConfig.douyin_app_id) && !"".equals(BstConfig.douyin_channel)) {
                                            BstConfig.douyin_init(activity, BstConfig.douyin_app_id, BstConfig.douyin_channel);
                                        }
                                        // Success is reported last. Its wrapper builds the float
                                        // menu and calls hideFloat, which both depend on engineId
                                        // being set above.
                                        bstCallBack.sdk_init_success();
                                    } else {
                                        bstCallBack.sdk_init_fail();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    bstCallBack.sdk_init_fail();
                                }
                            } else {
                                bstCallBack.sdk_init_fail();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Catches a JSONException thrown by HttpInitReq.post itself, before any
                    // response is delivered.
                    bstCallBack.sdk_init_fail();
                }
            }
        }).start();
    }


    /**
     * 显示登录界面
     */
    public void SdkShowLogin() {
        // Reports code 1 through the wrapper and stops, so no window is added before init
        // succeeds.
        if (initStatus != 1) {
            bstCallBack.sdk_login_fail(1, "未初始化");
            return;
        }
        // Builds a new LoginView on every call. The field then points to the newest view, and
        // SdkHideLogin removes only that one.
        loginView = new LoginView(activity);
        loginView.LoginGame(mainActivity, bstCallBack, engineId);
        wManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        loginView.getWebView().setRadius(0);
        themeUtilsModel.setLoginView(loginView);
        // The theme is applied before the view is attached, so the first frame already uses it.
        ThemeUtils.setLoginViewTheme(themeUtilsModel);
        // Which addWindowView overload runs depends on the static type that getRootLayout returns.
        addWindowView(wManager, loginView.getRootLayout(), "login");
        loginIsShow = true;
    }

    /**
     * 添加登录界面
     *
     * @param manager
     * @param view
     */
    private void addWindowView(WindowManager manager, WebView view, String type) {
        // WebView variant, used for the recharge window. It rebuilds the shared wlayoutParams, so
        // loading() later reuses these parameters.
        wlayoutParams = new WindowManager.LayoutParams();
        wlayoutParams.format = PixelFormat.RGBA_8888;
        wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        Log.i("addWindowView", "addWindowView: ");
        // Compares references, not contents. This works because callers pass the string literals
        // "login" and "pay", which Java interns to the same objects.
        if (type == "login") {
            wlayoutParams.width = BstConfig.getScreenWidth(activity);
            wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        //绘制时是否考虑刘海屏区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Converts 20 dp to pixels with rounding. At density 3.0 that is 20 × 3 + 0.5 = 60.5,
        // which truncates to 60 px.
        int top = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        wlayoutParams.y = top;
        //充值窗口
        if (type == "pay") {
            wlayoutParams.width = BstConfig.getRechargeWidth(activity);
            wlayoutParams.height = BstConfig.getRechargeHeight(activity);
            wlayoutParams.y = 0;
        }
        // Any addView failure, such as adding a view that is already attached, is swallowed and
        // the window simply does not appear.
        try {
            manager.addView(view, wlayoutParams);
        } catch (Exception e) {
        }

    }
    /**
     * 添加登录界面
     *
     * @param manager
     * @param view
     */
    private void addWindowView(WindowManager manager, LinearLayout view, String type) {
        // LinearLayout variant, used for the login root layout. It also adds
        // FLAG_TRANSLUCENT_NAVIGATION to the flags.
        wlayoutParams = new WindowManager.LayoutParams();
        wlayoutParams.format = PixelFormat.RGBA_8888;
        wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        Log.i("addWindowView", "addWindowView: ");
        if (type == "login") {
            // Both orientations end up with MATCH_PARENT width.
            if (BstConfig.getOrientation(activity).equals(Orientation.Landscape)) {
                wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        //绘制时是否考虑刘海屏区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        try {
            // For engine 1 before login in landscape, the window goes immersive, the Activity
            // becomes fullscreen and the login mask is shown. This branch dereferences loginView.
            if (engineId == 1) {
              if (!isLogin&&BstConfig.getOrientation(activity) == Orientation.Landscape) {
                //沉浸式全屏，隐藏状态栏和导航栏
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                // 设置全屏显示
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                loginView.visibleMask();//x5引擎设置遮罩
               }
            }
            // Engine 2 applies the same immersive setup under the same condition, but always makes
            // the login WebView transparent.
            if (engineId == 2) {
                if (!isLogin&&BstConfig.getOrientation(activity) == Orientation.Landscape) {
                    //沉浸式全屏，隐藏状态栏和导航栏
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    // 设置全屏显示
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                // A transparent background lets the game show through the WebView. Engine 2 does
                // this in both orientations.
                loginView.getWebView().setBackgroundColor(Color.TRANSPARENT);
            }
            // Engine 0 only clears the WebView background. It sets no fullscreen flags.
            if (engineId == 0) {
                loginView.getWebView().setBackgroundColor(Color.TRANSPARENT);
            }
            // This runs after the engine branches inside the same try, so an exception in a branch
            // skips adding the view.
            manager.addView(view, wlayoutParams);
        } catch (Exception e) {
        }

    }

    /**
     * 显示充值界面
     *
     * @param rechargeData
     */
    private void SdkShowPay(String rechargeData) {
        // A new RechargeView is built per payment from the recharge URL, and the field keeps only
        // the latest one for close_sdk_rechargewindow and onResume.
        rechargeView = new RechargeView(context);
        rechargeView.recharge(mainActivity, rechargeData, bstCallBack);

        // payManager stays unassigned until the first payment, and onStop also uses it.
        payManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        addWindowView(payManager, rechargeView.getWebView(), "pay");
    }

    /**
     * Set when a recharge is shown and cleared by SdkHideLogin.
     */
    boolean rechargeIsShow  =false;
    /**
     * Set by SdkShowLogin and cleared by SdkHideLogin.
     */
    boolean loginIsShow  =false;
    /**
     * 隐藏登录界面
     *
     */
    public void SdkHideLogin() {
        //移除登陆窗口
        if (loginView != null) {
            try {
                // Removal errors, such as a view that was never added or was already removed, are
                // ignored, so calling this twice is harmless.
                wManager.removeView(loginView.getRootLayout());
            } catch (Exception e) {
            }
        }
        if(loginIsShow){
            loginIsShow =false;
        }
        if(rechargeIsShow){
            rechargeIsShow =false;
        }
        // isLogin is true here during login success, because the wrapper sets it before calling
        // this method, so the float ball appears right after login.
        if(isLogin){
            showFloatWindow();
        }
    }

    /**
     * 角色数据上传
     *
     * @param g
     * @throws UnsupportedEncodingException
     */
    public void SdkUploadGameRoleInfo(GameRoleData g) throws UnsupportedEncodingException {
        // Throws if no user is logged in, because getSdkUserInfo returns null after logout and
        // before login.
        final String uid = UserInfoCenter.getInstance().getSdkUserInfo().getUid();
        final String appId = BstConfig.APP_ID;

        // The map is a HashMap, so the key order in the JSON is not fixed. Null getter values are
        // left out by Gson's default settings.
        Map<String, Object> params = new HashMap<>();
        params.put("serverid", g.getServerId());
        params.put("servername", g.getServerName());
        params.put("roleid", g.getRoleId());
        params.put("rolename", g.getRoleName());
        params.put("rolebalance", g.getRoleBalance());
        params.put("rolelevel", g.getRoleLevel());
        params.put("viplevel", g.getVipLevel());
        params.put("partyid", g.getPartyId());
        params.put("partyname", g.getPartyName());
        params.put("rolegender", g.getRoleGender());
        params.put("rolepower", g.getRolePower());
        params.put("partyroleid", g.getPartyRoleId());
        params.put("partyrolename", g.getPartyRoleName());
        params.put("professionid", g.getProfessionId());
        params.put("friendlist", g.getFriendList());
        params.put("eventname", g.getEventName());

        final Gson json = new Gson();
        final String gameRoleData = json.toJson(params);


        // evaluateJavascript must run on the UI thread, so the script is built and run there.
        // loginView must already exist.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: uid "42" and app id "7", with role JSON {"rolename":"a'b"}, become
                // JsUploadGameRoleInfo('42','7','','{\"rolename\":\"a\'b\"}'). Only the role JSON
                // is escaped.
                String callBackJs = "JsUploadGameRoleInfo('uid','appid','sign','gamerole')";
                // Each replace rewrites every occurrence in the whole string, including text
                // inserted by an earlier replace, so the order of the four calls decides the
                // result. The sign placeholder always ends up empty, and is emptied before the
                // role JSON goes in, so that role values keep the letters "sign".
                callBackJs = callBackJs.replace("uid", uid).replace("appid", appId).replace("sign", "").replace("gamerole", escapeJsString(gameRoleData));

                //执行JS
                loginView.getWebView().evaluateJavascript(callBackJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //js 返回结果,str 为返回结果的字符串
                    }
                });
            }
        });
    }

    private static String escapeJsString(String value) {
        // The 16 extra characters of capacity leave room for a few escapes before the builder has
        // to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (char c : value.toCharArray()) {
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '<' || c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 显示充值
     *
     * @param g      角色数据
     * @param mOrder 充值订单
     * @throws UnsupportedEncodingException
     */
    public void SdkShowRecharge(GameRoleData g, OrderInfo mOrder, final String timestamp, final String sign) throws UnsupportedEncodingException {

        // Reports code 1 through the wrapper and returns when init has not completed.
        if (initStatus != 1) {
            bstCallBack.sdk_recharge_fail(1, "未完成初始化");
            return;
        }

        // Requires a logged-in user, like SdkUploadGameRoleInfo, because the uid comes from
        // UserInfoCenter.
        final String uid = UserInfoCenter.getInstance().getSdkUserInfo().getUid();
        final String appId = BstConfig.APP_ID;
        final String clientKey = BstConfig.CLIENT_KEY;

        Map<String, Object> params = new HashMap<>();
        params.put("serverid", g.getServerId());
        params.put("servername", g.getServerName());
        params.put("roleid", g.getRoleId());
        params.put("rolename", g.getRoleName());
        params.put("rolebalance", g.getRoleBalance());
        params.put("rolelevel", g.getRoleLevel());
        params.put("viplevel", g.getVipLevel());
        params.put("partyid", g.getPartyId());
        params.put("partyname", g.getPartyName());
        params.put("rolegender", g.getRoleGender());
        params.put("rolepower", g.getRolePower());
        params.put("partyroleid", g.getPartyRoleId());
        params.put("partyrolename", g.getPartyRoleName());
        params.put("professionid", g.getProfessionId());
        params.put("friendlist", g.getFriendList());
        params.put("eventname", g.getEventName());


        Map<String, Object> order = new HashMap<>();
        order.put("cporderid", mOrder.getCpOrderID());
        order.put("goodsid", mOrder.getGoodsID());
        order.put("goodsname", mOrder.getGoodsName());
        order.put("goodsdesc", mOrder.getGoodsDesc());
        order.put("extrasparams", mOrder.getExtrasParams());
        // Amount and count are sent as strings. For example, an amount of 6 becomes "6".
        order.put("amount", String.valueOf(mOrder.getAmount()));
        order.put("count", String.valueOf(mOrder.getCount()));


        final Gson json = new Gson();
        // The two JSON payloads are URL-encoded as UTF-8 rather than JS-escaped. Quotes become %22
        // and braces become %7B and %7D, so the encoded values cannot contain a placeholder or
        // break the quotes.
        final String gameRoleData = URLEncoder.encode(json.toJson(params), "UTF-8");
        final String rechargeData = URLEncoder.encode(json.toJson(order), "UTF-8");

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // {sign} is replaced last. uid, appid and timestamp go in raw, so any brace text
                // inside them could still be changed by a later replace.
                String callBackJs = "JsShowRecharge('{uid}','{appid}', '{timestamp}','{sign}','{gamerole}', '{rechargeData}')";
                callBackJs = callBackJs.replace("{uid}", uid).replace("{appid}", appId)
                        .replace("{timestamp}", timestamp)
                        .replace("{gamerole}", gameRoleData)
                        .replace("{rechargeData}", rechargeData)
                        .replace("{sign}", sign);
                Log.i(TAG, "jsScript:" + callBackJs);
                loginView.getWebView().evaluateJavascript(callBackJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //js 返回结果,str 为返回结果的字符串
                    }
                });
                // The recharge theme reads the current dm and wManager from the model, so they are
                // set just before styling.
                themeUtilsModel.setDm(dm);
                themeUtilsModel.setwManager(wManager);
                ThemeUtils.setRechargeViewTheme(themeUtilsModel);
                rechargeIsShow = true;
            }

        });
    }


    /**
     * 登出
     */
    public void SdkLogout() {
        // Runs on the UI thread because it destroys the login view and hides the float menu.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //去除登录用户信息
                UserInfoCenter.getInstance().setGameRoleData(null);
                UserInfoCenter.getInstance().setSdkUserInfo(null);
                //隐藏悬浮窗
                hideFloatWindow();

                if (loginView != null) {
                    loginView.destroy();
                }

                // The wrapper's sdk_logout also marks loginView as logged out before isLogin is
                // cleared below.
                if (bstCallBack != null) {
                    bstCallBack.sdk_logout();
                }
                isLogin = false;
                themeUtilsModel.setLogin(isLogin);

            }
        });

    }

    /**
     * 切换账号
     */
    public void SdkChangeAccount() {
        // Does nothing when no user is logged in, so switching accounts never opens a login window
        // for a user who was not signed in.
        if (!isLogin) {
            Log.i(TAG, "SDK未登录");
            return;
        }
        // This runnable is already on the UI thread, so SdkLogout's own runOnUiThread runs its
        // body at once, and logout finishes before the new login window is added.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkLogout();
                SdkShowLogin();
            }
        });
    }

    /**
     * 界面，生命周期管控
     */
    public void onResume() {
        try {
            System.out.println("isOpenPay===" + isOpenPay);
            // Adds the pay window again after the Activity resumes. Failures, such as the view
            // still being attached, are ignored.
            if (loginView != null && isOpenPay) addWindowView(payManager, rechargeView.getWebView(), "pay");
        } catch (Exception e) {
        }
    }

    public void onStop() {
        try {
            // Leaves windows alone when no login view exists or a payment window is open.
            if (loginView == null || isOpenPay) {
                return;
            }
            // payManager is set only once SdkShowPay has run. Before that, this call throws and
            // the catch ignores it.
            payManager.removeView(loginView.getRootLayout());
            return;
        } catch (Exception e) {
        }
    }

    public void onBackPressed() {
        // The confirm dialog must be built on the UI thread, hence the post.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exit(mainActivity, new SDKExitListener() {
                    @Override
                    public void onCancel() {
                        Log.d("cancel", "cancel exit");
                    }

                    @Override
                    public void onExit() {
                        Log.d("exit", "exit");
                        mainActivity.finish();
                        // finish is followed by System.exit(0), which ends the whole process
                        // rather than just this Activity.
                        System.exit(0);
                    }
                });
            }
        });
    }

    /**
     * The activity parameter is not used. The dialog is attached to mainActivity and routes each
     * button to the listener.
     */
    public void exit(Activity activity, final SDKExitListener listener) {
        new AlertDialog.Builder(mainActivity).setTitle("确认").setMessage("确定退出游戏吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        listener.onExit();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int i) {
                listener.onCancel();
            }
        }).show();
    }
    public void pay(String url) {
        try {
            // Only these four URI schemes are launched. Any other URL returns without doing
            // anything.
            if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")) {
                // URI_INTENT_SCHEME lets the URL carry intent fields. Adding BROWSABLE and
                // clearing the component leaves the choice of handler to the system among
                // browsable activities.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                // With no app to handle the URL, startActivity throws ActivityNotFoundException,
                // which is caught and printed.
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Code 1 adds an overlay with a spinner and text, code 2 removes it, and any other code does
     * nothing. Each 1 must be followed by a 2 before the next 1, since only the newest overlay is
     * kept.
     */
    public void loading(int code, String msg) {
        if (code == 1) {// start
            linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(linearParams);
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleInverse);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(params);
            progressBar.setMax(100);
            progressBar.setProgress(50);
            Drawable progressDrawable = progressBar.getIndeterminateDrawable();
            // Tints the spinner red by applying the color filter to its indeterminate drawable.
            progressDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            TextView textView = new TextView(activity);
            ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textViewParams);
            textView.setText(msg);
            textView.setPadding(16, 8, 16, 8);
            linearLayout.addView(progressBar);
            linearLayout.addView(textView);
            linearLayout.setGravity(Gravity.CENTER);
            // Reuses whatever wlayoutParams the last window setup left behind, such as the
            // bottom-bar or login parameters, so the overlay's size and position depend on call
            // order.
            wManager.addView(linearLayout, wlayoutParams);
        } else if (code == 2) {
            // Throws if no overlay was started, because linearLayout is still null or not
            // attached.
            wManager.removeView(linearLayout);
        }
    }
    public void hideFloat() {
        // The drag-to-hide behavior is installed only for engines 1 and 2. Engine 0 gets no touch
        // listener.
        if (engineId == 1 || engineId == 2) {
            floatMenu.getAsideFloatView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    int[] location = new int[2];
                    floatMenu.getAsideFloatView().getLocationOnScreen(location);
                    int y = location[1];
                    // Refreshes the shared dm field on every touch event, so later theme calls see
                    // the current display size.
                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    // Read on each touch, the Landscape meta value chooses how wide the hit test
                    // on the close target is.
                    final int landscape = BstConfig.getIntMeta(activity, "Landscape");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In landscape the horizontal hit range extends a full button width
                            // left of the target. For a 175 px button at x=500 that is 325 to 675,
                            // while the portrait branch uses 500-87=413 to 675.
                            if (landscape == 1) {
                                layout.setVisibility(View.VISIBLE);
                                int[] position = new int[2];
                                //当前位置
                                int[] close_position = new int[2];
                                //关闭区域位置
                                floatMenu.getAsideFloatView().getLocationOnScreen(position);
                                closeButton.getLocationOnScreen(close_position);
                                if (close_position[0] - closeButton.getWidth() < position[0] && position[0] < close_position[0] + closeButton.getWidth() && close_position[1] - closeButton.getWidth() / 2 < position[1] && position[1] < close_position[1] + closeButton.getWidth()) {
                                    // While the ball is over the target, the circle turns orange
                                    // to show that releasing there will hide it.
                                    GradientDrawable drawable = new GradientDrawable();
                                    drawable.setShape(GradientDrawable.OVAL);// 设置形状为圆形；
                                    drawable.setColor(Color.parseColor("#FF6633")); // 设置填充颜色；
                                    drawable.setCornerRadius(1000); // 设置圆角半径；
                                    drawable.setStroke(5, Color.WHITE); // 设置边框宽度和颜色；
                                    closeButton.setBackground(drawable);
                                    // Only a release (UP or CANCEL) over the target hides the ball
                                    // and the bar. Move events just update the highlight.
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                        hideFloatWindow();
                                        layout.setVisibility(View.GONE);
                                    }
                                    // Returns from the posted runnable only. The touch listener
                                    // itself still returns false below.
                                    return;
                                } else {
                                    GradientDrawable drawable = new GradientDrawable();
                                    drawable.setShape(GradientDrawable.OVAL);// 设置形状为圆形；
                                    drawable.setColor(Color.GRAY); // 设置填充颜色；
                                    drawable.setCornerRadius(1000); // 设置圆角半径；
                                    drawable.setStroke(5, Color.WHITE); // 设置边框宽度和颜色；
                                    closeButton.setBackground(drawable);
                                    // Released away from the target, only the bar is hidden and
                                    // the ball stays visible.
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                        layout.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                layout.setVisibility(View.VISIBLE);
                                int[] position = new int[2];
                                //当前位置
                                int[] close_position = new int[2];
                                //关闭区域位置
                                floatMenu.getAsideFloatView().getLocationOnScreen(position);
                                closeButton.getLocationOnScreen(close_position);
                                if (close_position[0] - closeButton.getWidth() / 2 < position[0] && position[0] < close_position[0] + closeButton.getWidth() && close_position[1] - closeButton.getWidth() / 2 < position[1] && position[1] < close_position[1] + closeButton.getWidth()) {
                                    GradientDrawable drawable = new GradientDrawable();
                                    drawable.setShape(GradientDrawable.OVAL);// 设置形状为圆形；
                                    drawable.setColor(Color.parseColor("#FF6633")); // 设置填充颜色；
                                    drawable.setCornerRadius(1000); // 设置圆角半径；
                                    drawable.setStroke(5, Color.WHITE); // 设置边框宽度和颜色；
                                    closeButton.setBackground(drawable);
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                        hideFloatWindow();
                                        layout.setVisibility(View.GONE);
                                    }
                                    return;
                                } else {
                                    GradientDrawable drawable = new GradientDrawable();
                                    drawable.setShape(GradientDrawable.OVAL);// 设置形状为圆形；
                                    drawable.setColor(Color.GRAY);
                                    // 设置填充颜色；
                                    drawable.setCornerRadius(1000); // 设置圆角半径；
                                    drawable.setStroke(5, Color.WHITE); // 设置边框宽度和颜色；
                                    closeButton.setBackground(drawable);
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                        layout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                    // Returning false leaves the event unconsumed, so the float view's own touch
                    // handling, such as dragging, still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Display metrics shared with ThemeUtils. init sets them and hideFloat refreshes them on each
     * touch.
     */
    DisplayMetrics dm;

    /**
     * Builds the bottom drag-to-hide bar, a round X target over a hint line. It adds the bar
     * hidden, so hideFloat only toggles its visibility.
     */
    public void ButtonBar() {
        layout = new LinearLayout(activity);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.GONE);
        layout.setGravity(Gravity.BOTTOM);
        //半透通
        layout.setAlpha(0.7f);
        titleBar = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBar.setLayoutParams(params);
        closeButton = new TextView(activity);
        // The size is 175 raw pixels, not dp, so the target looks smaller on denser screens.
        // hideFloat's hit ranges are based on this width.
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(175, 175);
        closeButton.setLayoutParams(params1);
        closeButton.setText("X");
        closeButton.setTextSize(35);
        closeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setGravity(Gravity.CENTER);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);// 设置形状为圆形；
        drawable.setColor(Color.GRAY); // 设置填充颜色；
        drawable.setCornerRadius(1000); // 设置圆角半径；
        drawable.setStroke(5, Color.WHITE); // 设置边框宽度和颜色；

        closeButton.setBackground(drawable);
        titleBar.setBackgroundColor(Color.GRAY);
        titleBar.setGravity(Gravity.CENTER);
        closeButton.setTypeface(null, Typeface.BOLD);

        titleBar.addView(closeButton);
        hintView = new TextView(activity);
        ViewGroup.LayoutParams hintViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintView.setLayoutParams(hintViewParams);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(20);
        hintView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        hintView.setBackgroundColor(Color.GRAY);
        hintView.setText("拖动到此处隐藏悬浮球");
        layout.addView(titleBar);
        layout.addView(hintView);
        // Overwrites the shared wlayoutParams with bottom-anchored, full-width parameters. These
        // stay in place for loading() until another window setup replaces them.
        wlayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wlayoutParams.gravity = Gravity.BOTTOM;
        wlayoutParams.format = PixelFormat.RGBA_8888;
        wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        wManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // This local dm hides the field of the same name, so the field is not changed here.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // With Landscape meta 1 the bar is a quarter of the screen height (1080 px gives 270).
        // Otherwise it is an eighth (2400 px gives 300) and the navigation bar is hidden.
        if (BstConfig.getIntMeta(activity, "Landscape") == 1) {
            //窗口高度为屏幕高度的1/4
            wlayoutParams.height = dm.heightPixels / 4;
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            wlayoutParams.height = dm.heightPixels / 8;
        }

        wManager.addView(layout, wlayoutParams);
    }

    /**
     * 公告
     */
    public void notice(final String url) {
        // Returns silently before init succeeds. No callback is made.
        if (initStatus != 1) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a new NoticeView for each call, and the field keeps only the newest for
                // removeNotice.
                noticeView = new NoticeView(activity);
                noticeView.loadNotice(activity, bstCallBack, engineId, url);
                wlayoutParams = new WindowManager.LayoutParams();
                wlayoutParams.format = PixelFormat.RGBA_8888;
                wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // Engine 1 in landscape uses FLAG_FULLSCREEN instead of FLAG_LAYOUT_IN_SCREEN and
                // hides the status and navigation bars.
                if (engineId == 1&&BstConfig.getOrientation(activity) == Orientation.Landscape) {
                    wlayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                    //隐藏状态栏和导航栏
                    noticeView.getRootLayout().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    noticeView.getWebView().setForegroundGravity(Gravity.CENTER);
                } else {
                    wlayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
                Log.i("addWindowView", "addWindowView: ");
                Log.i("addWindowView", "addWindowView: ");
                wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                //绘制时是否考虑刘海屏区域
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    wlayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                try {
                    // Uses the wManager most recently assigned by ButtonBar or SdkShowLogin.
                    // Failures are ignored, so the notice may silently not appear.
                    wManager.addView(noticeView.getRootLayout(), wlayoutParams);
                } catch (Exception e) {
                }
            }
        });
    }



    /**
     * 移除公告
     */
    public void removeNotice() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs notice() to have run first. Otherwise noticeView is null and this throws
                // on the UI thread, where nothing catches it.
                wManager.removeView(noticeView.getRootLayout());
            }
        });
    }

    /**
     * 手机摇晃
     */
    public void shake(final Activity activity) {
        // Creates a new detector on every call, and each login success calls this; the earlier
        // detector stops listening first. A shake re-shows the ball only when it is not already
        // showing.
        if (shakeDetector != null) {
            shakeDetector.stopListening();
        }
        shakeDetector = new ShakeDetector(activity);
        shakeDetector.startListening(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                if (floatMenu != null && !floatMenu.getAsideFloatView().isShown()) {
                    floatMenu.show();
                }
            }
        });
    }

    /**
     * 截屏
     */
    public void screenshot() {
        // Passes the current activity to ScreenShotUtil.
        ScreenShotUtil.screenshot(activity);
    }

    /**
     * 初始化回调
     */
    public void initCallBack(final GCallback gCallback){
        // Each override forwards to the host callback captured as gCallback, adding the manager's
        // own steps either before or after the forward.
        bstCallBack = new GCallback() {
            @Override
            public void sdk_init_success() {
                //初始化完成
                gCallback.sdk_init_success();
                // A new float menu is built on each init success. Its click sends the orientation
                // to the login page's user-center function and then styles that view.
                floatMenu = new FloatMenu(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jsScript = "JsShowUsercenter('Orientation')";
                                // The function name contains no "Orientation", so only the
                                // placeholder inside the quotes is replaced.
                                jsScript = jsScript.replace("Orientation", BstConfig.getOrientation(context));
                                // Clicks do nothing until a login view has been shown at least
                                // once.
                                if (loginView != null) {
                                    themeUtilsModel.getLoginView().getWebView().evaluateJavascript(jsScript, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                            //js 返回结果,str 为返回结果的字符串
                                        }
                                    });
                                    themeUtilsModel.setDm(dm);
                                    themeUtilsModel.setwManager(wManager);
                                    ThemeUtils.presentPersonalInformation(themeUtilsModel);
                                }
                            }
                        });
                    }
                });
                // Runs after floatMenu is assigned, because hideFloat attaches its listener to the
                // menu's float view.
                hideFloat();

            }

            @Override
            public void sdk_init_fail() {
                gCallback.sdk_init_fail();
            }

            /**
             * 登录成功
             *
             * @param callBackJson
             * @throws JSONException
             */
            @Override
            public void sdk_login_success(final String callBackJson) throws JSONException {
                // isLogin is set before SdkHideLogin so that the float ball is shown as the login
                // window closes.
                shake(activity);
                isLogin = true;
                themeUtilsModel.setLogin(isLogin);
                NorriRiaManager.getInstance().SdkHideLogin();
                Map params = BaseTools.jsonToMap(callBackJson);
                SdkUserInfo info = new SdkUserInfo();

                // A response without "uid" throws a NullPointerException here, before any user
                // info is stored.
                String uid = params.get("uid").toString();
                info.setUid(uid);

                UserInfoCenter.getInstance().setSdkUserInfo(info);
                gCallback.sdk_login_success(uid);
                loginView.setLoginStatus(true);
                // This is a plain substring test. If the text mentions badge but the value is not
                // an object, getJSONObject throws JSONException to the caller.
                if (callBackJson.contains("badge")) {
                    JSONObject jsonobject = new JSONObject(callBackJson);
                    JSONObject badge = jsonobject.getJSONObject("badge");
                    floatMenu.getAsideFloatView().addTextView(activity, badge, 1);
                }


            }

            @Override
            public void sdk_login_fail(int code, String msg) {
                gCallback.sdk_login_fail(code, msg);
            }

            @Override
            public void sdk_logout() {
                gCallback.sdk_logout();
                // loginView can be null when logout happens before any login window was shown.
                if (loginView != null) {
                    loginView.setLoginStatus(false);
                }
            }

            @Override
            public void sdk_recharge_success(String data) {
                gCallback.sdk_recharge_success(data);

            }

            @Override
            public void sdk_recharge_fail(int code, String msg) {
                gCallback.sdk_recharge_fail(code, msg);
            }

            @Override
            public void relogin() {gCallback.relogin();}

            @Override
            public void show_sdk_webview() {

            }
            @Override
            public void exit_app(){
                // Ends the process directly and is not forwarded to the host callback.
                System.exit(0);
            }

            @Override
            public void show_sdk_webview_width(int width) {

            }

            @Override
            public void js_create_order_success_callback(final String callBackJs) {
                System.out.println("执行=js_create_order_success_callback");
                // The order JSON is parsed on the calling thread. Only the window work is posted
                // to the UI thread.
                final Map params = BaseTools.jsonToMap(callBackJs);
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isOpenPay = true;
                        // Throws if the response has no "url", after isOpenPay is already true.
                        SdkShowPay(params.get("url").toString());
                    }
                });
            }

            @Override
            public void close_sdk_rechargewindow() {
                Log.i(TAG,"close_sdk_rechargewindow");
                try {
                    // The flag is cleared before removal so that it resets even when removeView
                    // throws.
                    isOpenPay = false;
                    payManager.removeView(rechargeView.getWebView());
                } catch (Exception e) {
                }
            }

            @Override
            public void hide_sdk_loginwindow() {
                System.out.println("hide_sdk_loginwindow");
                try {
                    // Removes the window but leaves loginIsShow and the loginView field unchanged.
                    wManager.removeView(loginView.getRootLayout());
                } catch (Exception e) {
                }
            }

            @Override
            public void show_float_view(String data) {
                // parseBoolean returns true only for "true" in any letter case. Null or any other
                // text dismisses the float menu.
                boolean status = Boolean.parseBoolean(data);
                if(status){
                    floatMenu.show();
                }else{
                    floatMenu.dismiss();
                }
            }
        };
    }
}
