/*
 * Interface through which SDK events reach the game: init, login, logout and recharge outcomes,
 * plus requests to show, resize, hide or close SDK windows, exit the app, pass created-order data
 * and show the float ball. Only sdk_login_success declares JSONException.
 */
package com.norriria.usrcck.units;

import org.json.JSONException;

/**
 * SDK 事件回调
 */
public interface GCallback {
    void sdk_init_success();

    void sdk_init_fail();

    void sdk_login_success(String callBackJson) throws JSONException;

    void sdk_login_fail(int code, String msg);

    void sdk_logout();

    void sdk_recharge_success(String data);

    void sdk_recharge_fail(int code, String msg);

    void relogin();

    void show_sdk_webview();

    void show_sdk_webview_width(int width);

    void exit_app();

    void js_create_order_success_callback(String data);

    void close_sdk_rechargewindow();

    void hide_sdk_loginwindow();

    void show_float_view(String data);
}
