/*
 * Builds the init request body from the configured app id, the current Unix time in seconds, and
 * an MD5 signature over both plus the client key, then posts it to the configured domain's init
 * path. The call blocks, and the listener runs on the same thread.
 */
package com.norriria.usrcck.init;

import android.content.Context;

import com.norriria.usrcck.units.BaseTools;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.HttpUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化请求：向 SDK 服务器发送应用 ID 与签名
 */
public class HttpInitReq {
    private static final String INIT_PATH = "/sdktools/init.aspx";

    /**
     * 签名 sign = md5("app_id={app_id}&timestamp={timestamp}" + 客户端密钥)
     */
    public static void post(Context context, HttpUnit.HttpJsonResponseListener listener) throws JSONException {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject body = new JSONObject();
        // These are static BstConfig values, so a BstConfig must already have been constructed, or
        // they are still empty strings.
        body.put("app_id", BstConfig.APP_ID);
        body.put("timestamp", timestamp);
        body.put("sign", BaseTools.md5("app_id=" + BstConfig.APP_ID + "&timestamp=" + timestamp + BstConfig.CLIENT_KEY));
        HttpUnit.postJson(BstConfig.DOMAIN + INIT_PATH, body, listener);
    }
}
