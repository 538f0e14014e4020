/*
 * Downloads an image over HTTP and decodes it into a Bitmap, returning null instead of throwing
 * when the connection or read fails.
 */
package com.norriria.usrcck.units;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片
 */
public class URLImage {
    private static final String TAG = "URLImage";

    /**
     * 下载并解码图片；下载失败时返回 null
     */
    public static Bitmap getURLimage(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts share one value, so a stalled server ends in an IOException and a null
            // result instead of a blocked thread.
            connection.setConnectTimeout(HttpUnit.TIMEOUT_MS);
            connection.setReadTimeout(HttpUnit.TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream also returns null for a body it cannot decode, so null covers bad
                // data as well as network failure.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.w(TAG, "image " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
