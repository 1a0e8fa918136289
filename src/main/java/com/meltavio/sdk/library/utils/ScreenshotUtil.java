/*
 * Draws the activity's decor view into a bitmap the size of the view, writes it as a PNG to a
 * time-named file in internal storage, and toasts the path or a failure message.
 */
package com.meltavio.sdk.library.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the activity's window as a PNG in the app's files folder and toasts where.
 */
public class ScreenshotUtil {
    private static final String TAG = ScreenshotUtil.class.getSimpleName();

    public void screenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Must be called after layout: createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The millisecond timestamp in the name keeps earlier shots from being overwritten.
        File file = new File(activity.getFilesDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ToastUtils.showToast(activity, "截图已保存：" + file.getAbsolutePath());
        } catch (IOException e) {
            LogUtil.i(TAG, "screenshot: " + e.getMessage());
            ToastUtils.showToast(activity, "截图失败");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
