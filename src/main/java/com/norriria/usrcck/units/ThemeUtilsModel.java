/*
 * Holds the screen state a theme helper works from: the activity, an engine id, an init status, a
 * login flag, the login view, display metrics and the window manager. Each value is stored and
 * read through plain accessors, with no checks or defaults beyond Java's (null, 0, false) until a
 * setter runs.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norriria.usrcck.login.LoginView;

/**
 * ThemeUtils 所需的界面状态
 */
public class ThemeUtilsModel {
    private Activity activity;
    private int engineId;
    private int initStatus;
    private boolean login;
    private LoginView loginView;
    /**
     * Read back through getDm; stays null until setDm is called, so a reader must not assume it is
     * set.
     */
    private DisplayMetrics dm;
    private WindowManager wManager;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getEngineId() {
        return engineId;
    }

    public void setEngineId(int engineId) {
        this.engineId = engineId;
    }

    public void setInitStatus(int initStatus) {
        this.initStatus = initStatus;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public LoginView getLoginView() {
        return loginView;
    }

    public void setLoginView(LoginView loginView) {
        this.loginView = loginView;
    }

    public DisplayMetrics getDm() {
        return dm;
    }

    public void setDm(DisplayMetrics dm) {
        this.dm = dm;
    }

    public WindowManager getwManager() {
        return wManager;
    }

    public void setwManager(WindowManager wManager) {
        this.wManager = wManager;
    }
}
