/*
 * Keeps SDK settings in static fields that the constructor fills from the application's manifest
 * meta-data. Every reader sees the values from the last construction, and empty strings before the
 * first. The static helpers read meta-data again on each call for orientation and integer keys,
 * and work out payment window sizes from the activity's display metrics. The conversion helpers
 * forward to ConversionReporter, and registration reporting is skipped while either of its two
 * static parameters is empty.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.douyin.convert.ConversionReporter;
import com.norriria.usrcck.type.Orientation;

/**
 * SDK 配置：读取 AndroidManifest.xml 中 application 的 meta-data
 * (APP_ID, CLIENT_KEY, SDK_DOMAIN, AGENT_ID, PROMOTER_ID, Landscape)
 */
public class BstConfig {
    public static String APP_ID = "";
    public static String CLIENT_KEY = "";
    //SDK 服务器地址
    public static String DOMAIN = "";
    public static String AGENT_ID = "";
    public static String PROMOTER_ID = "";
    //抖音参数，由初始化应答给出
    public static String douyin_app_id = "";
    public static String douyin_channel = "";

    public BstConfig(Context context) {
        Bundle meta = getMetaData(context);
        APP_ID = getMetaString(meta, "APP_ID");
        CLIENT_KEY = getMetaString(meta, "CLIENT_KEY");
        DOMAIN = getMetaString(meta, "SDK_DOMAIN");
        AGENT_ID = getMetaString(meta, "AGENT_ID");
        PROMOTER_ID = getMetaString(meta, "PROMOTER_ID");
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block or an unknown package gives an empty Bundle, so lookups
            // fall back to an empty string or 0 instead of throwing.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    // aapt 把纯数字的 android:value 存为整数，这里统一转成字符串
    private static String getMetaString(Bundle meta, String key) {
        Object value = meta.get(key);
        // A missing key becomes an empty string, and an integer such as 1001 becomes "1001".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * meta-data Landscape 为 1 时横屏，否则竖屏；返回 Orientation 的常量本身
     */
    public static String getOrientation(Context context) {
        // getInt matches only an integer value: Landscape written as 1 is stored as an integer and
        // gives landscape, while a missing or non-integer value gives 0 and portrait.
        return getMetaData(context).getInt("Landscape", 0) == 1 ? Orientation.Landscape : Orientation.Portrait;
    }

    public static int getIntMeta(Activity activity, String key) {
        // Returns 0 when the key is missing or is not stored as an integer.
        return getMetaData(activity).getInt(key, 0);
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        // Fresh metrics are read on every call, so the sizes follow the current display size.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    /**
     * 支付窗口宽：横屏为屏宽的 3/5，竖屏为屏宽的 9/10
     */
    public static int getRechargeWidth(Activity activity) {
        DisplayMetrics dm = getMetrics(activity);
        // Example: landscape 2400 px wide gives 2400 × 3 / 5 = 1440; portrait 1080 px wide gives
        // 972. Multiplying before dividing keeps integer truncation to one step.
        return Orientation.Landscape.equals(getOrientation(activity)) ? dm.widthPixels * 3 / 5 : dm.widthPixels * 9 / 10;
    }

    /**
     * 支付窗口高：横屏为屏高的 9/10，竖屏为屏高的 3/5
     */
    public static int getRechargeHeight(Activity activity) {
        DisplayMetrics dm = getMetrics(activity);
        // Example: landscape 1080 px tall gives 972; portrait 2400 px tall gives 1440.
        return Orientation.Landscape.equals(getOrientation(activity)) ? dm.heightPixels * 9 / 10 : dm.heightPixels * 3 / 5;
    }

    /**
     * 抖音转化上报初始化
     */
    public static void douyin_init(Activity activity, String appId, String channel) {
        // The app id and channel go only to ConversionReporter and are not stored in the static
        // fields that douyin_reg checks.
        ConversionReporter.init(activity, appId, channel);
    }

    /**
     * 上报注册；初始化应答未给出抖音参数时不上报
     */
    public static void douyin_reg(String method) {
        // While either static field still holds its initial empty string, the call does nothing.
        if (!"".equals(douyin_app_id) && !"".equals(douyin_channel)) {
            ConversionReporter.onRegister(method);
        }
    }
}
