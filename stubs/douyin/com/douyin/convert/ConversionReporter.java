/*
 * Stand-in for Douyin's conversion-reporting SDK, an ad service that cannot be had here.
 * It has only the calls that BstConfig.douyin_init and BstConfig.douyin_reg make, and it
 * reports nothing: it logs (tag "ConversionReporter") what it would report.
 */
package com.douyin.convert;

import android.content.Context;
import android.util.Log;

public final class ConversionReporter {
    private static final String TAG = "ConversionReporter";

    private static String appId;
    private static String channel;

    private ConversionReporter() {
    }

    public static void init(Context context, String appId, String channel) {
        ConversionReporter.appId = appId;
        ConversionReporter.channel = channel;
        Log.i(TAG, "set up reporting for " + context.getPackageName() + ": app " + appId + ", channel " + channel);
    }

    public static void onRegister(String method) {
        Log.i(TAG, "would report register by " + method + " for app " + appId + ", channel " + channel);
    }
}
