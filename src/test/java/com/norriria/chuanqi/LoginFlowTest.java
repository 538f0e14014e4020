/*
 * Runs MainActivity, or the SDK alone, against the local SDK server started by GameRun and checks
 * init and login. The tests cover the login page URL built from the server settings, init failing
 * for a changed app id, a wrong client key or no server, login failure and logout as reported to a
 * recording game callback, and what login success, relogin and a hide call do to the login window,
 * the ball and the user state. loginWindow asserts that exactly one login window is shown, so each
 * test that uses it also rules out a duplicate window.
 */
package com.norriria.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.floatView.AsideFloatView;
import com.norriria.usrcck.floatView.FloatViewConfig;
import com.norriria.usrcck.login.RoundWebView;
import com.norriria.usrcck.model.UserInfoCenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Start, SDK init and login. */
public class LoginFlowTest extends GameRun {

    /**
     * Fails the test when no login window or more than one is on screen.
     */
    private static RoundWebView loginWindow() {
        List<RoundWebView> shown = onScreen(RoundWebView.class);
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void initShowsLoginPageWithSettingsAndLoadsBothBallImages() throws Exception {
        launch();
        // The URL carries the app id, client key, encoded domain, agent and promoter ids of 0 and
        // the portrait orientation.
        assertEquals("http://localhost:18720/sdktools/login.aspx?app_id=10001&client_key=c8f2a9d41e7b"
                        + "&domain=http%3A%2F%2Flocalhost%3A18720&agent_id=0&promoter_id=0&orientation=portrait",
                shadowOf(loginWindow()).getLastLoadedUrl());
        // ball.png is a 96 px disc, border.png a 48 px half disc
        assertEquals(96, FloatViewConfig.getInstance().ballImage.getWidth());
        assertEquals(48, FloatViewConfig.getInstance().borderImage.getWidth());
    }

    @Test
    public void initFailsForUnknownAppWrongKeyOrNoServer() throws Exception {
        // Each pass resets the SDK and the logs, changes one server setting to "other", launches,
        // and expects the first GCallback log to be the init failure with no login window; the
        // value is then restored so that only one setting is wrong at a time.
        for (String setting : new String[]{"app_id", "client_key"}) {
            resetSdk();
            ShadowLog.clear();
            String kept = server.settings.getProperty(setting);
            server.settings.setProperty(setting, "other");
            launch();
            assertEquals(setting, "初始化失败", ShadowLog.getLogsForTag("GCallback").get(0).msg);
            assertTrue(setting, onScreen(RoundWebView.class).isEmpty());
            server.settings.setProperty(setting, kept);
        }
        server.stop();
        server = null;
        List<String> calls = new ArrayList<>();
        initSdk(recorder(calls));
        // With init failed, asking for the login page reports code 1 and opens nothing.
        NorriRiaManager.getInstance().SdkShowLogin();
        assertEquals(List.of("sdk_init_fail", "sdk_login_fail [1, 未初始化]"), calls);
        assertTrue(onScreen(RoundWebView.class).isEmpty());
    }

    @Test
    public void loginPageBridgeReportsLoginFailureToGame() throws Exception {
        List<String> calls = new ArrayList<>();
        initSdk(recorder(calls));
        NorriRiaManager.getInstance().SdkShowLogin();
        // The page's failure code and message reach the game unchanged.
        page(loginWindow()).sdk_login_fail(2, "密码错误");
        assertEquals(List.of("sdk_init_success", "sdk_login_fail [2, 密码错误]"), calls);
    }

    @Test
    public void logoutBeforeAnyLoginWindowReportsLogout() throws Exception {
        List<String> calls = new ArrayList<>();
        initSdk(recorder(calls));
        // Logout is reported even though no login window has been shown.
        NorriRiaManager.getInstance().SdkLogout();
        idle();
        assertEquals(List.of("sdk_init_success", "sdk_logout"), calls);
    }

    @Test
    public void loginSuccessOpensGameForUidAndShowsBall() throws Exception {
        MainActivity activity = launch().get();
        // Success closes the login window, stores the uid in UserInfoCenter and
        // MainActivity.userId, loads the game page with that uid and shows the ball.
        page(loginWindow()).sdk_login_success("{\"uid\":\"u42\",\"token\":\"t\"}");
        idle();
        assertTrue(onScreen(RoundWebView.class).isEmpty());
        assertEquals("u42", UserInfoCenter.getInstance().getSdkUserInfo().getUid());
        assertEquals("u42", MainActivity.userId);
        WebView game = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(game).getLastLoadedUrl().contains("?uid=u42&"));
        assertTrue(onScreen(AsideFloatView.class).get(0).isShown());
    }

    @Test
    public void reloginLogsOutAndShowsNewLoginWindow() throws Exception {
        launch();
        RoundWebView first = loginWindow();
        // Relogin before any login only logs the not-logged-in message and keeps the same window.
        page(first).relogin();
        assertTrue(ShadowLog.getLogsForTag("NorriRiaManager").stream().anyMatch(log -> log.msg.equals("SDK未登录")));
        assertEquals(first, loginWindow());

        page(first).sdk_login_success("{\"uid\":\"u42\"}");
        idle();
        // After a login, relogin clears the user info, removes the ball and opens a new login
        // window on the login page.
        page(first).relogin();
        idle();
        assertNull(UserInfoCenter.getInstance().getSdkUserInfo());
        assertTrue(onScreen(AsideFloatView.class).isEmpty());
        assertNotSame(first, loginWindow());
        assertTrue(shadowOf(loginWindow()).getLastLoadedUrl().contains("/sdktools/login.aspx?"));
    }

    @Test
    public void pageHidesLoginWindow() throws Exception {
        launch();
        page(loginWindow()).hide_sdk_loginwindow();
        idle();
        assertTrue(onScreen(RoundWebView.class).isEmpty());
    }

    @Test
    public void engineOneInLandscapeShowsMaskAndHalfWidthLogin() throws Exception {
        // Engine id 1 together with Landscape meta-data 1 is expected to show the mask as the
        // first child of the login window's parent and to make the login view half the screen
        // width.
        server.settings.setProperty("engineid", "1");
        Bundle settings = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.norriria.chuanqi").applicationInfo.metaData;
        settings.putInt("Landscape", 1);
        try {
            launch();
            RoundWebView login = loginWindow();
            View mask = ((ViewGroup) login.getParent()).getChildAt(0);
            assertEquals(View.VISIBLE, mask.getVisibility());
            assertEquals(login.getResources().getDisplayMetrics().widthPixels / 2, login.getLayoutParams().width);
        } finally {
            // Landscape is set back to 0 even when an assertion fails.
            settings.putInt("Landscape", 0);
        }
    }
}
