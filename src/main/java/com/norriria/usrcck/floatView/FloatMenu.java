/*
 * Wraps one AsideFloatView built for the activity with the given click listener. show and dismiss
 * post its attach and detach to the activity's UI thread, so they can be called from any thread.
 * Repeated show or dismiss calls after the first change nothing, because the view tracks whether
 * it is attached.
 */
package com.norriria.usrcck.floatView;

import android.app.Activity;
import android.view.View;

/**
 * 悬浮球菜单：show / dismiss 可在任意线程调用，窗口操作在 UI 线程执行
 */
public class FloatMenu {
    private final Activity activity;
    private final AsideFloatView asideFloatView;

    public FloatMenu(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        asideFloatView = new AsideFloatView(activity);
        asideFloatView.setOnClickListener(listener);
    }

    public AsideFloatView getAsideFloatView() {
        return asideFloatView;
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                asideFloatView.attach();
            }
        });
    }

    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                asideFloatView.detach();
            }
        });
    }
}
