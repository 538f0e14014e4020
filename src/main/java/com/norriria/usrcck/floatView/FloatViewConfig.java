/*
 * Holds, in one process-wide instance created on the first getInstance, the two images the float
 * ball switches between; both fields stay null until something assigns them.
 */
package com.norriria.usrcck.floatView;

import android.graphics.Bitmap;

/**
 * 悬浮球的两张图片，由初始化应答给出
 */
public class FloatViewConfig {
    private static FloatViewConfig instance;

    //悬浮球
    public Bitmap ballImage;
    //贴边时的悬浮球
    public Bitmap borderImage;

    public static FloatViewConfig getInstance() {
        if (null == instance) {
            instance = new FloatViewConfig();
        }
        return instance;
    }
}
