/*
 * Sends a JSON body by blocking POST over HttpURLConnection, then passes the status code and the
 * parsed body to the listener on the calling thread after the connection is closed. I/O and JSON
 * errors are logged and show up as code −1 or a null data field. Android throws on network I/O
 * from the main thread, so callers need a background thread.
 */
package com.norriria.usrcck.units;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP 请求
 */
public class HttpUnit {
    private static final String TAG = "HttpUnit";
    static final int TIMEOUT_MS = 10000;

    public interface HttpJsonResponseListener {
        void onResponse(HttpJsonResponse response);
    }

    /**
     * code 为 HTTP 状态码，连不上服务器时为 -1；data 为 200 应答的 JSON，其余为 null
     */
    public static class HttpJsonResponse {
        public int code;
        public JSONObject data;

        public HttpJsonResponse(int code, JSONObject data) {
            this.code = code;
            this.data = data;
        }
    }

    /**
     * 同步 POST 一个 JSON，在调用线程上把应答交给 listener
     */
    public static void postJson(String url, JSONObject body, HttpJsonResponseListener listener) {
        // −1 stays if opening, connecting or writing fails before a status is read.
        int code = -1;
        JSONObject data = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            code = connection.getResponseCode();
            // Any code other than 200, including other 2xx codes, leaves data null. A 200 whose
            // body is not a JSON object keeps code 200 with null data, because the code was set
            // before the parse failed.
            if (code == 200) {
                data = new JSONObject(read(connection.getInputStream()));
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "POST " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The listener runs outside the try, so an exception thrown from it is neither caught nor
        // logged here.
        listener.onResponse(new HttpJsonResponse(code, data));
    }

    private static String read(InputStream in) throws IOException {
        // The stream passed in is closed here by try-with-resources.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded at once, so a multibyte UTF-8 character split across two
            // 4096-byte reads still comes out intact.
            return out.toString("UTF-8");
        }
    }
}
