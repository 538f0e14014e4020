package com.norriria.chuanqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.floatView.FloatViewConfig;
import com.norriria.usrcck.login.RoundWebView;
import com.norriria.usrcck.model.UserInfoCenter;
import com.norriria.usrcck.units.GCallback;
import com.norriria.usrcck.units.WebObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import sdkserver.SdkServer;

/**
 * Test side: before each run, the SDK's state of a new process and the stand-in SDK server on the
 * port of the manifest's SDK_DOMAIN; then MainActivity as Android's launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        resetSdk();
        ShadowLog.clear();
        Context context = RuntimeEnvironment.getApplication();
        String domain = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("SDK_DOMAIN");
        server = new SdkServer();
        server.start(Uri.parse(domain).getPort());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Builds, starts and resumes MainActivity, then idles the main looper once the init request has ended. */
    public static ActivityController<MainActivity> launch() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitInit(before);
        return controller;
    }

    /** Launches and logs in through the login page as the given user; returns the login page's WebView. */
    public static RoundWebView loginAs(String uid) throws Exception {
        launch();
        RoundWebView login = onScreen(RoundWebView.class).get(0);
        page(login).sdk_login_success("{\"uid\":\"" + uid + "\"}");
        idle();
        return login;
    }

    /** The SDK alone, initialised by a game whose callback is given (one that records, in tests). */
    public static Activity initSdk(GCallback game) throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NorriRiaManager.getInstance().init(activity, game);
        awaitInit(before);
        return activity;
    }

    private static void awaitInit(Set<Thread> before) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(20000);
            }
        }
        idle();
    }

    /** A game callback that records each call as "name [arguments]". */
    public static GCallback recorder(List<String> calls) {
        return (GCallback) Proxy.newProxyInstance(GCallback.class.getClassLoader(), new Class<?>[]{GCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                });
    }

    /** What the SDK's pages call: the WebObject added to the given WebView. */
    public static WebObject page(WebView webView) {
        return (WebObject) shadowOf(webView).getJavascriptInterface(WebObject.JS_NAME);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK's singletons outlive a test in Robolectric's sandbox: start each test from a new process's state. */
    public static void resetSdk() throws Exception {
        for (Class<?> type : new Class<?>[]{NorriRiaManager.class, FloatViewConfig.class, UserInfoCenter.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field engineId = NorriRiaManager.class.getDeclaredField("engineId");
        engineId.setAccessible(true);
        engineId.setInt(null, 0);
        MainActivity.userId = "";
    }

    /** The windows whose root is a WebView: the pay window. */
    public static List<WebView> payWindows() {
        List<WebView> found = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window instanceof WebView) {
                found.add((WebView) window);
            }
        }
        return found;
    }

    /** Every view of the given type in the windows now on screen. */
    public static <T extends View> List<T> onScreen(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            collect(window, type, found);
        }
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
