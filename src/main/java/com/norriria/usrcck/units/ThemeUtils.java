/*
 * Sizes and places the shared LoginView for its three uses, using the orientation from manifest
 * meta-data. setLoginViewTheme only changes the web view's layout params and the root background,
 * wherever the root already sits. The recharge and user-center styles both go through show, which
 * makes the web view fill the root, clears the background, and adds the root as an application
 * window with the given size and gravity, or updates that window when the root was already added.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norriria.usrcck.login.LoginView;
import com.norriria.usrcck.type.Orientation;

/**
 * 登录界面在登录、充值、用户中心三种用途下的样式
 */
public class ThemeUtils {
    /**
     * 登录框：横屏时占屏宽一半居中，竖屏时铺满；引擎 0 以半透明底色盖住游戏，引擎 1、2 底色透明
     */
    public static void setLoginViewTheme(ThemeUtilsModel model) {
        Activity activity = model.getActivity();
        LoginView loginView = model.getLoginView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = loginView.getWebView().getLayoutParams();
        // Example: in landscape on a screen 2400 px wide the web view is 1200 px wide, centred by
        // its frame gravity; in portrait it fills the width.
        params.width = isLandscape(activity) ? dm.widthPixels / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        loginView.getWebView().setLayoutParams(params);
        // Only engine id 0 gets the mask colour; any other id leaves the root transparent.
        loginView.getRootLayout().setBackgroundColor(model.getEngineId() == 0 ? LoginView.MASK_COLOR : Color.TRANSPARENT);
    }

    /**
     * 充值窗口：横屏时居中，宽为屏宽的 3/5；竖屏时贴底，高为屏高的 3/5
     */
    public static void setRechargeViewTheme(ThemeUtilsModel model) {
        DisplayMetrics dm = model.getDm();
        if (isLandscape(model.getActivity())) {
            // Sizes come from the caller's model metrics: 2400 × 1080 in landscape gives a centred
            // 1440 × 1080 window, and 1080 × 2400 in portrait gives 1080 × 1440 at the bottom.
            show(model, dm.widthPixels * 3 / 5, dm.heightPixels, Gravity.CENTER);
        } else {
            show(model, dm.widthPixels, dm.heightPixels * 3 / 5, Gravity.BOTTOM);
        }
    }

    /**
     * 用户中心：横屏时贴左，宽为屏宽的一半；竖屏时贴底，高为屏高的一半
     */
    public static void presentPersonalInformation(ThemeUtilsModel model) {
        DisplayMetrics dm = model.getDm();
        if (isLandscape(model.getActivity())) {
            // 2400 × 1080 in landscape gives a 1200 × 1080 window on the left, and 1080 × 2400 in
            // portrait gives 1080 × 1200 at the bottom.
            show(model, dm.widthPixels / 2, dm.heightPixels, Gravity.LEFT);
        } else {
            show(model, dm.widthPixels, dm.heightPixels / 2, Gravity.BOTTOM);
        }
    }

    private static boolean isLandscape(Activity activity) {
        return Orientation.Landscape.equals(BstConfig.getOrientation(activity));
    }

    // 登录界面作为窗口加入，已在窗口中时只改大小和位置
    private static void show(ThemeUtilsModel model, int width, int height, int gravity) {
        LoginView loginView = model.getLoginView();
        ViewGroup.LayoutParams webParams = loginView.getWebView().getLayoutParams();
        // The web view is reset to fill the root, undoing the half width that setLoginViewTheme
        // may have set in landscape.
        webParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        webParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        loginView.getWebView().setLayoutParams(webParams);
        loginView.getRootLayout().setBackgroundColor(Color.TRANSPARENT);

        // FLAG_LAYOUT_IN_SCREEN places the window against the whole screen, and
        // FLAG_WATCH_OUTSIDE_TOUCH sends an ACTION_OUTSIDE event for touches outside it. Without a
        // not-focusable flag, the window takes key focus.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        try {
            // Adding a view that is already in a window manager throws IllegalStateException, so a
            // second show turns into a resize and move of the existing window.
            model.getwManager().addView(loginView.getRootLayout(), params);
        } catch (IllegalStateException alreadyAdded) {
            model.getwManager().updateViewLayout(loginView.getRootLayout(), params);
        }
    }
}
