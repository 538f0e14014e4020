/*
 * Draws a floating button in its own application window, with its screen position kept in params.
 * attach and detach add or remove that window at most once each, guarded by attached. Touch
 * handling saves the finger and window positions on down, moves the window by the finger's offset
 * once it passes the touch slop, and on up or cancel snaps it to the nearer side edge; a release
 * without dragging fires the click listener. Both images come from the shared FloatViewConfig, and
 * addTextView lays a red round badge over the ball.
 */
package com.norriria.usrcck.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norriria.usrcck.units.BaseTools;

import org.json.JSONObject;

/**
 * 悬浮球：在自己的小窗口中显示，拖动时窗口跟随，松手后贴到最近的左右屏幕边；
 * 贴边时显示 borderImage，按住拖动时显示 ballImage；轻点调用点击监听
 */
public class AsideFloatView extends FrameLayout {
    private static final int SIZE_DP = 48;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final ImageView imageView;
    private final int touchSlop;
    private TextView badgeView;
    private boolean attached;
    private boolean dragging;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    public AsideFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts dp to pixels with rounding, for example 48 × 2.75 = 132, plus 0.5 gives 132.5,
        // which truncates to 132.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, and
        // FLAG_LAYOUT_NO_LIMITS lets the window be dragged past the screen edges.
        params = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // With TOP | LEFT gravity, params.x and params.y are offsets from the screen's top-left
        // corner, which both moveTo and stickToEdge depend on.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        // Starts on the left edge a third of the way down, so on a screen 1920 px tall y is 640.
        params.y = getResources().getDisplayMetrics().heightPixels / 3;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts with the edge image because x is 0, which is already stuck to the left edge.
        setImage(FloatViewConfig.getInstance().borderImage);
    }

    void attach() {
        // WindowManager throws if the same view is added twice, so repeated show calls must not
        // reach addView again.
        if (!attached) {
            windowManager.addView(this, params);
            attached = true;
        }
    }

    void detach() {
        // removeView throws for a view that is not in the window manager, so a dismiss before
        // show, or a second dismiss, is skipped.
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Raw screen coordinates are used because the view itself moves with the window, so
            // view-local coordinates would shift during the drag.
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                setImage(FloatViewConfig.getInstance().ballImage);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The slop test uses |dx| + |dy|: with a slop of 24 px, 10 right and 15 down gives
                // 25 and starts a drag. Once set, dragging stays true until the next down, so
                // later small moves still move the window.
                if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Example: the window was at (0, 640) and the finger moved (+120, −30), so the
                    // window goes to (120, 610); the casts drop fractions.
                    moveTo(downX + (int) dx, downY + (int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A click fires only when the finger never passed the slop, so a drag ends without
                // a click.
                if (!dragging) {
                    performClick();
                }
                // The snap runs after a tap as well as after a drag, and it also puts back the
                // edge image that the down step replaced.
                stickToEdge();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the edge but never fires a click.
                stickToEdge();
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        // Before attach, the new position is only stored in params, and addView picks it up later.
        if (attached) {
            windowManager.updateViewLayout(this, params);
        }
    }

    // 贴到较近的左边或右边
    private void stickToEdge() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Compares the window's centre with the screen's centre: on a screen 1080 px wide with a
        // 132 px ball, x = 500 gives a centre of 566 ≥ 540, so x becomes 948; x = 300 gives 366,
        // so x becomes 0.
        moveTo(params.x + params.width / 2 < screenWidth / 2 ? 0 : screenWidth - params.width, params.y);
        setImage(FloatViewConfig.getInstance().borderImage);
    }

    private void setImage(Bitmap image) {
        imageView.setImageBitmap(image);
    }

    /**
     * 在球的右上角显示角标：badge 的 num，没有 num 时显示 count
     */
    public void addTextView(Activity activity, JSONObject badge, int count) {
        // The text is chosen on the calling thread: {"num":"5"} gives "5", and a missing or null
        // num with count 3 gives "3".
        final String text = BaseTools.get_json_value(badge, "num", String.valueOf(count));
        // The view work is posted to the UI thread, so callers may be on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The badge is built once on the first call; later calls only replace its text.
                if (badgeView == null) {
                    badgeView = new TextView(getContext());
                    badgeView.setTextColor(Color.WHITE);
                    badgeView.setTextSize(10);
                    badgeView.setGravity(Gravity.CENTER);
                    GradientDrawable dot = new GradientDrawable();
                    dot.setShape(GradientDrawable.OVAL);
                    dot.setColor(Color.RED);
                    badgeView.setBackground(dot);
                    // A 16 dp red circle pinned to the top-right corner, added after the image so
                    // it draws on top of it.
                    int size = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
                    addView(badgeView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
                }
                badgeView.setText(text);
            }
        });
    }
}
