package com.norriria.chuanqi;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): the stand-in SDK server, then MainActivity under Robolectric as
 * Android's launcher starts it. It prints the app's log and, at the end, the windows on screen.
 * Not a test: it checks nothing.
 */
public class Launch extends GameRun {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        launch();
        System.out.println("Windows on screen:");
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            System.out.println("  " + window.getClass().getSimpleName() + (window.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        for (WebView webView : onScreen(WebView.class)) {
            System.out.println("  " + webView.getClass().getSimpleName() + " showing " + shadowOf(webView).getLastLoadedUrl());
        }
    }
}
