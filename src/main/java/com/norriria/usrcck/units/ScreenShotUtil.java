/*
 * Draws the activity's decor view into an ARGB bitmap and writes it as a PNG to the app's external
 * Pictures directory, named with the current millisecond time. Write failures are only logged, and
 * the bitmap is recycled either way.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏
 */
public class ScreenShotUtil {
    private static final String TAG = "ScreenShotUtil";

    /**
     * 把当前界面存为 PNG，放在本应用的图片目录 (Pictures) 下
     */
    public static void screenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // createBitmap throws when the width or height is 0, which is the case before the decor
        // view has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Log.i(TAG, "截图已保存：" + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "截图失败：" + e);
        } finally {
            // Recycling in finally frees the pixel memory after both success and failure; the
            // bitmap must not be used after this.
            bitmap.recycle();
        }
    }
}
