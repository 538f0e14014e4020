/*
 * Tests how game calls and page calls travel through the SDK. Role reports and purchases sent
 * through Jsbridge become scripts run in the login page; an order callback from a page opens a
 * separate pay WebView window, which the pay page can close; the pay page's results reach the game
 * callback; and the pay and game WebViews decide which links they load themselves and which they
 * hand to other apps. Each test either logs in through GameRun or initialises the SDK alone with a
 * recording callback, then reads the shadow WebView's last evaluated script or loaded URL, or the
 * next started activity.
 */
package com.norriria.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.login.RoundWebView;
import com.norriria.usrcck.units.BaseTools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Role report, recharge and the pay window. */
public class GameBridgeTest extends GameRun {
    private static final String PAY_URL = "http://localhost:18720/pay?order=O100";

    /**
     * Each value is its key with the first four characters ("key_") removed, so key_role_name
     * carries "role_name" and the upload shows which field each value went to.
     */
    private static JSONObject role(String type) throws Exception {
        String[] keys = {"key_server_id", "key_server_name", "key_role_id", "key_role_name", "key_party_name",
                "key_role_level", "key_role_vip", "key_role_balance", "key_rolelevel_ctime", "key_rolelevel_mtime"};
        JSONObject json = new JSONObject().put("key_role_type", type);
        for (String key : keys) {
            json.put(key, key.substring(4));
        }
        return json;
    }

    /**
     * A role of type 1 plus product fields; price "6.00" is the figure the recharge amount and
     * sign are built from.
     */
    private static String order() throws Exception {
        return role("1").put("key_out_trade_no", "O100").put("key_product_price", "6.00").put("key_product_count", "60")
                .put("key_product_id", "p6").put("key_product_name", "元宝").put("key_product_desc", "60 元宝")
                .put("key_exchange_rate", "10").put("key_currency_name", "元宝").put("key_extendString", "x")
                .put("key_party", "g1").put("key_vip_level", "0").put("key_callback_url", "http://game.example/notify").toString();
    }

    // the role JSON that the upload script carries, unescaped
    private static JSONObject uploadedRole(String script) throws Exception {
        // Keeps the text between the last ",'" and the closing quote and parenthesis, then
        // unescapes \" back to "; for example ,'{\"a\":1}') gives {"a":1}.
        String quoted = script.substring(script.lastIndexOf(",'") + 2, script.length() - 2);
        return new JSONObject(quoted.replace("\\\"", "\""));
    }

    @Test
    public void roleReportRunsUploadScriptInLoginPage() throws Exception {
        RoundWebView login = loginAs("u42");
        new Jsbridge().gameRoleInfo(role("2").toString());
        idle();
        String script = shadowOf(login).getLastEvaluatedJavascript();
        // Uid, app id 10001 and an empty third argument come before the role JSON.
        assertTrue(script, script.startsWith("JsUploadGameRoleInfo('u42','10001','','{"));
        JSONObject sent = uploadedRole(script);
        // Role type "2" maps to this event name; rolename and serverid come from key_role_name and
        // key_server_id.
        assertEquals("创建角色", sent.getString("eventname"));
        assertEquals("role_name", sent.getString("rolename"));
        assertEquals("server_id", sent.getString("serverid"));
    }

    @Test
    public void roleTypeChoosesEventName() throws Exception {
        RoundWebView login = loginAs("u42");
        // An unknown type such as "9" falls back to the generic event name.
        String[][] cases = {{"1", "进入游戏"}, {"3", "角色升级"}, {"9", "其他"}};
        for (String[] c : cases) {
            new Jsbridge().gameRoleInfo(role(c[0]).toString());
            idle();
            assertEquals(c[1], uploadedRole(shadowOf(login).getLastEvaluatedJavascript()).getString("eventname"));
        }
    }

    @Test
    public void payPurchRunsRechargeScriptAndShowsRechargeWindow() throws Exception {
        RoundWebView login = loginAs("u42");
        new Jsbridge().payPurch(order());
        idle();
        // The expected sign is the MD5 of the sorted parameters with the app key appended after
        // the uid; "6.00" becomes amount 600, and the timestamp equals the order number.
        String sign = BaseTools.md5("amount=600&app_id=YOUR_APP_ID&cporder=O100&timestamp=O100&uid=u42YOUR_APP_KEY");
        String script = shadowOf(login).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("JsShowRecharge('u42','10001', 'O100','" + sign + "','"));
        // The order JSON is URL-encoded in the script, and the amount is written as 6.0, not as
        // the original "6.00".
        assertTrue(script.contains(URLEncoder.encode("\"cporderid\":\"O100\"", "UTF-8")));
        assertTrue(script.contains(URLEncoder.encode("\"amount\":\"6.0\"", "UTF-8")));
        assertEquals(login, onScreen(RoundWebView.class).get(0));
        // The login window becomes full width and three fifths of the screen height, at the
        // bottom.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) login.getRootView().getLayoutParams();
        DisplayMetrics dm = login.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, window.width);
        assertEquals(dm.heightPixels * 3 / 5, window.height);
        assertEquals(Gravity.BOTTOM, window.gravity);
    }

    @Test
    public void rechargeBeforeInitFails() throws Exception {
        server.stop();
        // Nulling server keeps the @After hook from stopping it a second time.
        server = null;
        List<String> calls = new ArrayList<>();
        initSdk(recorder(calls));
        new Jsbridge().payPurch(order());
        // Init fails without a server, and a purchase then reports code 1 with the not-initialised
        // message.
        assertEquals(List.of("sdk_init_fail", "sdk_recharge_fail [1, 未完成初始化]"), calls);
    }

    @Test
    public void orderCallbackOpensPayWindowThatPageCloses() throws Exception {
        RoundWebView login = loginAs("u42");
        page(login).js_create_order_success_callback("{\"url\":\"" + PAY_URL + "\"}");
        idle();
        // The pay window is a top-level WebView loading the URL the page gave, nine tenths wide
        // and three fifths high.
        WebView pay = payWindows().get(0);
        assertEquals(PAY_URL, shadowOf(pay).getLastLoadedUrl());
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) pay.getLayoutParams();
        DisplayMetrics dm = pay.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels * 9 / 10, window.width);
        assertEquals(dm.heightPixels * 3 / 5, window.height);
        page(pay).close_sdk_rechargewindow();
        idle();
        assertTrue(payWindows().isEmpty());
    }

    @Test
    public void payPageReportsResultsAndHandsAppLinksToPay() throws Exception {
        List<String> calls = new ArrayList<>();
        Activity activity = initSdk(recorder(calls));
        // SdkShowLogin creates the login page, whose bridge can then ask for the pay window
        // without a login.
        NorriRiaManager.getInstance().SdkShowLogin();
        page(onScreen(RoundWebView.class).get(0)).js_create_order_success_callback("{\"url\":\"" + PAY_URL + "\"}");
        idle();
        WebView pay = payWindows().get(0);
        // Success passes the page's string through unchanged; a JSON failure gives its status and
        // msg, and plain text gives status 0 with the text as the message.
        page(pay).sdk_recharge_success("{\"order\":\"O100\"}");
        page(pay).sdk_recharge_fail("{\"status\":3,\"msg\":\"余额不足\"}");
        page(pay).sdk_recharge_fail("服务器繁忙");
        assertEquals(List.of("sdk_recharge_success [{\"order\":\"O100\"}]", "sdk_recharge_fail [3, 余额不足]",
                        "sdk_recharge_fail [0, 服务器繁忙]"), calls.subList(calls.size() - 3, calls.size()));

        // A link whose scheme is not http(s) is handed to another app as the data of a started
        // intent; an https link loads in the pay window.
        shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "https://pay.example/next");
        assertEquals("https://pay.example/next", shadowOf(pay).getLastLoadedUrl());
    }

    @Test
    public void gameLinksStayInGamePageAndOutsideLinksLeaveTheBridge() throws Exception {
        MainActivity activity = launch().get();
        page(onScreen(RoundWebView.class).get(0)).sdk_login_success("{\"uid\":\"u42\"}");
        idle();
        WebView game = activity.findViewById(R.id.webView);
        String gameUrl = shadowOf(game).getLastLoadedUrl();
        // A link away from the game keeps the game page where it was and opens in another app,
        // while a link to a game page loads in place.
        shadowOf(game).getWebViewClient().shouldOverrideUrlLoading(game, "https://ads.example/win");
        assertEquals(gameUrl, shadowOf(game).getLastLoadedUrl());
        assertEquals("https://ads.example/win", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(game).getWebViewClient().shouldOverrideUrlLoading(game, "https://game.example/gameapp/rc/csfs/shop.html");
        assertEquals("https://game.example/gameapp/rc/csfs/shop.html", shadowOf(game).getLastLoadedUrl());
    }

    @Test
    public void payWindowStaysWhileAwayInPaymentApp() throws Exception {
        ActivityController<MainActivity> controller = launch();
        RoundWebView login = onScreen(RoundWebView.class).get(0);
        page(login).sdk_login_success("{\"uid\":\"u42\"}");
        page(login).js_create_order_success_callback("{\"url\":\"" + PAY_URL + "\"}");
        idle();
        // Pausing and stopping, then restarting and resuming, is what leaving for a payment app
        // and coming back looks like; the pay window must still be there.
        controller.pause().stop();
        controller.restart().resume();
        idle();
        assertEquals(1, payWindows().size());
    }
}
