/*
 * Sets an outline provider that reports a rounded rectangle the size of the view with the current
 * radius. setRadius stores the radius, turns clipping to that outline on only when the radius is
 * positive, and asks for the outline to be recomputed so the new radius takes effect.
 */
package com.norriria.usrcck.login;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;

/**
 * 可设置圆角的 WebView：按圆角矩形裁剪
 */
public class RoundWebView extends WebView {
    private int radius;

    public RoundWebView(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads radius each time the outline is rebuilt, which is why setRadius calls
                // invalidateOutline.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /**
     * 圆角半径（像素），0 为直角
     */
    public void setRadius(int radius) {
        this.radius = radius;
        setClipToOutline(radius > 0);
        invalidateOutline();
    }
}
