/*
 * Robolectric tests that launch MainActivity, call the game page's tool methods (loading, notice,
 * cutScreen, exit_app, reg_success) and the back key, then check what reaches the screen, the log,
 * the pictures folder or System.exit. The helpers read that outcome back: showingNotice finds
 * notice WebViews by the URL they last loaded, logs gathers one tag's messages, and exitStatus
 * turns an exit call into a returned status. The SDK server in the inherited server field is
 * shared state; one test stops it and another edits its settings between two launches.
 */
package com.norriria.chuanqi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.login.RoundWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Loading, notice, screenshot, exit and conversion report. */
public class PageToolsTest extends GameRun {
    /**
     * Matched only as a string against what each WebView last loaded, so nothing has to answer at
     * this address.
     */
    private static final String NOTICE_URL = "http://localhost:18720/notice/1";

    /**
     * The constant is on the left of equals, so a WebView that has loaded nothing yet is skipped
     * rather than failing; an empty list means no notice is up.
     */
    private static List<WebView> showingNotice() {
        return onScreen(WebView.class).stream()
                .filter(w -> NOTICE_URL.equals(shadowOf(w).getLastLoadedUrl())).collect(Collectors.toList());
    }

    /**
     * Messages come back in the order they were logged, and tests compare whole lists, so any
     * extra line under the tag fails them.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Runs the action with System.exit refused; returns the status that it asked to exit with, or null. */
    @SuppressWarnings("removal")
    private static Integer exitStatus(Runnable action) {
        // Kept so finally can put it back; otherwise later tests would run with exit refused.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, including the setSecurityManager call in finally, so
            // only exit is refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The status travels in the message: System.exit(0) throws SecurityException("0"),
                // which the catch below parses back to 0.
                throw new SecurityException(String.valueOf(status));
            }
        });
        try {
            action.run();
            // Null means the action returned without trying to exit.
            return null;
        } catch (SecurityException exit) {
            return Integer.valueOf(exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void loadingShowsSpinnerWithTextUntilEnded() throws Exception {
        launch();
        RoundWebView login = onScreen(RoundWebView.class).get(0);
        // Code 1 with a text shows the spinner and that text; code 2 below ends it.
        page(login).loading(1, "加载中");
        idle();
        assertEquals(1, onScreen(ProgressBar.class).size());
        assertTrue(onScreen(TextView.class).stream().anyMatch(t -> "加载中".contentEquals(t.getText())));
        page(login).loading(2, "");
        idle();
        assertTrue(onScreen(ProgressBar.class).isEmpty());
    }

    @Test
    public void noticeShowsPageThatRemovesItself() throws Exception {
        launch();
        page(onScreen(RoundWebView.class).get(0)).notice(NOTICE_URL);
        idle();
        // get(0) throws if no notice page opened, so this line is itself part of the check.
        WebView notice = showingNotice().get(0);
        // The notice is closed from its own page, not from the login page that opened it.
        page(notice).removeNotice();
        idle();
        assertTrue(showingNotice().isEmpty());
    }

    @Test
    public void noticeBeforeInitDoesNothing() throws Exception {
        // With the server stopped and no launch, the SDK gets no init answer before notice is
        // called.
        server.stop();
        server = null;
        initSdk(recorder(new ArrayList<>()));
        NorriRiaManager.getInstance().notice(NOTICE_URL);
        idle();
        assertTrue(showingNotice().isEmpty());
    }

    @Test
    public void cutScreenSavesPngIntoPictures() throws Exception {
        MainActivity activity = launch().get();
        page(onScreen(RoundWebView.class).get(0)).cutScreen();
        // Exactly one file is expected, so the folder must hold nothing else after a single
        // cutScreen.
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        byte[] head = Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4);
        // The first four bytes of the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertEquals("截图已保存：" + saved[0].getAbsolutePath(), logs("ScreenShotUtil").get(0));
    }

    @Test
    public void backKeyAsksBeforeEndingGame() throws Exception {
        MainActivity activity = launch().get();
        activity.onBackPressed();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认", shadowOf(dialog).getTitle().toString());
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("否", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Declining must leave the activity running; a second back press opens a fresh dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // idle() runs inside the guard because the exit can come from work the click leaves for
        // later.
        assertEquals(Integer.valueOf(0), exitStatus(() -> {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        // The refused exit throws, so finishing being true shows finish ran before System.exit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageExitEndsProcessAtOnce() throws Exception {
        launch();
        RoundWebView login = onScreen(RoundWebView.class).get(0);
        // No idle() is needed: exit_app asks to exit during the call itself.
        assertEquals(Integer.valueOf(0), exitStatus(() -> page(login).exit_app()));
    }

    @Test
    public void registrationIsReportedWhenInitGivesDouyinSettings() throws Exception {
        launch();
        page(onScreen(RoundWebView.class).get(0)).reg_success();
        // The first line comes from reporting set-up at init, the second from the registration
        // report.
        assertEquals(List.of("set up reporting for com.norriria.chuanqi: app 200001, channel norriria",
                "would report register by wechat for app 200001, channel norriria"), logs("ConversionReporter"));

        resetSdk();
        // Cleared so the first launch's lines cannot count for the second.
        ShadowLog.clear();
        // The server reads its settings per request, so the relaunch's init answer carries an
        // empty channel and reporting is neither set up nor used.
        server.settings.setProperty("douyin_channel", "");
        launch();
        page(onScreen(RoundWebView.class).get(0)).reg_success();
        assertTrue(logs("ConversionReporter").isEmpty());
    }
}
