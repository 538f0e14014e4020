/*
 * Tests the float ball after a login made through GameRun: each test finds the ball among the
 * on-screen windows, sends it synthetic touch events and checks its position, window layout params
 * and image. Other tests check that a tap shows the user center in the login page, that page calls
 * from a background thread show or hide the ball, that the login badge lands on the ball, that
 * letting go over the close button removes it, and that a shake brings a hidden ball back. The
 * main looper is idled after events so posted work runs before the assertions.
 */
package com.norriria.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norriria.usrcck.floatView.AsideFloatView;
import com.norriria.usrcck.floatView.FloatViewConfig;
import com.norriria.usrcck.login.RoundWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Float ball, user center and shake. */
public class FloatBallTest extends GameRun {

    /**
     * Takes the first AsideFloatView on screen; throws if none is shown.
     */
    private static AsideFloatView ball() {
        return onScreen(AsideFloatView.class).get(0);
    }

    private static int[] place(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant with meta state 0; the event is recycled
        // once the view has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, int fromX, int fromY, int toX, int toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Idling between down and move lets work posted by the down run before the move arrives.
        idle();
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        idle();
    }

    /**
     * Reads the bitmap of the ball's first child; tests compare it by identity with
     * FloatViewConfig's images, so the ball must show those same Bitmap objects.
     */
    private static Object image(AsideFloatView ball) {
        return ((BitmapDrawable) ((ImageView) ball.getChildAt(0)).getDrawable()).getBitmap();
    }

    @Test
    public void ballFollowsDragAndRestsAgainstNearestEdge() throws Exception {
        loginAs("u42");
        AsideFloatView ball = ball();
        assertSame(FloatViewConfig.getInstance().borderImage, image(ball));
        int[] start = place(ball);
        assertEquals(0, start[0]);
        // The pointer starts 5 px inside the ball and moves by 240 and 100, so the ball's left
        // goes from 0 to 240 and its top down by 100, with the window x matching.
        drag(ball, 5, start[1] + 5, 245, start[1] + 105);
        assertEquals(240, place(ball)[0]);
        assertEquals(start[1] + 100, place(ball)[1]);
        assertEquals(240, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertSame(FloatViewConfig.getInstance().ballImage, image(ball));

        // On release the test expects the ball flush with the right edge, at screen width minus
        // its width, and back on the border image.
        touch(ball, MotionEvent.ACTION_UP, 245, start[1] + 105);
        idle();
        int screenWidth = ball.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth - ball.getLayoutParams().width, place(ball)[0]);
        assertSame(FloatViewConfig.getInstance().borderImage, image(ball));
    }

    @Test
    public void tapOnBallOpensUserCenter() throws Exception {
        RoundWebView login = loginAs("u42");
        AsideFloatView ball = ball();
        // A down and an up at the same point, with no move between them, counts as a tap.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 200);
        touch(ball, MotionEvent.ACTION_UP, 5, 200);
        idle();
        assertEquals("JsShowUsercenter('portrait')", shadowOf(login).getLastEvaluatedJavascript());
        assertSame(login, onScreen(RoundWebView.class).get(0));
        // The login page's window is expected at half the screen height, at the bottom.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) login.getRootView().getLayoutParams();
        DisplayMetrics dm = login.getResources().getDisplayMetrics();
        assertEquals(dm.heightPixels / 2, window.height);
        assertEquals(Gravity.BOTTOM, window.gravity);
    }

    @Test
    public void pageShowsAndHidesBallFromItsOwnThread() throws Exception {
        RoundWebView login = loginAs("u42");
        for (String shown : new String[]{"false", "true"}) {
            // The page call runs on its own thread; join, then idle, so anything it posts to the
            // main thread has run. "false" must leave no ball on screen and "true" must show one.
            Thread bridge = new Thread(() -> page(login).show_float_view(shown));
            bridge.start();
            bridge.join();
            idle();
            assertEquals(shown, String.valueOf(!onScreen(AsideFloatView.class).isEmpty()));
        }
    }

    @Test
    public void loginBadgeShowsOnBall() throws Exception {
        launch();
        // The badge num "3" from the login JSON is expected as the text of the ball's second
        // child.
        page(onScreen(RoundWebView.class).get(0)).sdk_login_success("{\"uid\":\"u42\",\"badge\":{\"num\":\"3\"}}");
        idle();
        AsideFloatView ball = ball();
        assertEquals("3", ((TextView) ball.getChildAt(1)).getText().toString());
    }

    @Test
    public void ballLetGoOverCloseButtonHides() throws Exception {
        // The close bar is only checked with engine id 1 from the server.
        server.settings.setProperty("engineid", "1");
        loginAs("u42");
        AsideFloatView ball = ball();
        int[] start = place(ball);
        TextView close = onScreen(TextView.class).stream().filter(t -> "X".contentEquals(t.getText())).findFirst().get();
        touch(ball, MotionEvent.ACTION_DOWN, 5, start[1] + 5);
        idle();
        View bar = close.getRootView();
        // The bar becomes visible as soon as the ball is pressed.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // the touch that moves the ball 10 px right of and below the close button's corner
        int[] target = place(close);
        // x is the 5 px grab offset plus the distance from ball to button plus 10; with the ball
        // at 0 and the button at 300 that gives 315.
        int x = 5 + target[0] + 10 - start[0];
        // start[1] cancels out, so y is the button's top plus 15.
        int y = start[1] + 5 + target[1] + 10 - start[1];
        touch(ball, MotionEvent.ACTION_MOVE, x, y);
        idle();
        touch(ball, MotionEvent.ACTION_UP, x, y);
        idle();
        assertTrue(onScreen(AsideFloatView.class).isEmpty());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void shakeShowsHiddenBall() throws Exception {
        // The accelerometer must be registered before login so that the SDK can find one to listen
        // to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        RoundWebView login = loginAs("u42");
        page(login).show_float_view("false");
        idle();
        // A resting reading, gravity only on z, must leave the hidden ball hidden.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.8f}).setTimestamp(1).build());
        idle();
        assertTrue(onScreen(AsideFloatView.class).isEmpty());
        // Large x and y values alongside gravity count as a shake and show the ball again.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25f, 20f, 9.8f}).setTimestamp(2).build());
        idle();
        assertFalse(onScreen(AsideFloatView.class).isEmpty());
    }
}
