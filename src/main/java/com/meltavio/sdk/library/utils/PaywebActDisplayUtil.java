/*
 * Computes the pixel size of a display area from the activity's current window metrics, giving the
 * full width and half the height in portrait and a tiered fraction of each side in landscape.
 * Callers take the single shared instance from getInstance and call getDisplayMetrics, which picks
 * the portrait or landscape path from the caller's flag rather than from the measured sides. Each
 * path reads the metrics, writes the two instance fields and returns them as a fresh two-element
 * list, with width at index 0 and height at index 1.
 */
package com.meltavio.sdk.library.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class PaywebActDisplayUtil {
    private static final String TAG = PaywebActDisplayUtil.class.getSimpleName();
    /**
     * Hold the size from the most recent getDisplayMetrics call; because the instance is shared,
     * each call overwrites the values left by any earlier caller.
     */
    private int display_screen_width;
    private int display_screen_heigh;

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile PaywebActDisplayUtil instance = null;

    private PaywebActDisplayUtil() {
    }

    /**
     * Double-checked locking: the first check avoids taking the class lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PaywebActDisplayUtil getInstance() {
        if (instance == null)
            synchronized (PaywebActDisplayUtil.class) {
                if (instance == null)
                    instance = new PaywebActDisplayUtil();
            }
        return instance;
    }

    /**
     * Returns a new list on every call, so callers may keep or change it without affecting later
     * results; isPortrait alone selects the branch, even if the real window is landscape.
     */
    public List<Integer> getDisplayMetrics(Activity activity, boolean isPortrait) {
        List<Integer> integerList = new ArrayList<>();
        integerList.clear();

        if (isPortrait) {
            return getPortraitMetrics(activity, integerList);
        } else {
            return getLandMetrics(activity, integerList);

        }

    }

    /**
     * display under portrait width & heigh
     */
    private List<Integer> getPortraitMetrics(Activity activity, List<Integer> integerList) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the size of the default display in pixels, so screen_width and
        // screen_height follow the device's current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;
        LogUtil.i("屏幕尺寸", "onCreate: " + screen_height + "--" + screen_width);
        // Branches are tested top to bottom and the first match wins, but every branch applies the
        // same 0.9 and 0.35 factors.
        if (screen_width >= 1440 && screen_height >= 2400) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else if (screen_width >= 1080 && screen_height >= 1920) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);

            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else if (screen_width >= 1080 && screen_height >= 1770) {
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else if (screen_width >= 1080 && screen_height >= 1670) {

            LogUtil.i(TAG, "onCreate: " + "================");
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else if (screen_width >= 1080 && screen_height >= 1600) {
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);

        } else if (screen_width >= 720 && screen_height >= 1200) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else if (screen_width >= 720 && screen_height >= 1100) {
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else if (screen_width >= 720 && screen_height >= 1000) {
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else if (screen_width >= 700 && screen_height >= 900) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);

        } else if (screen_width >= 500 && screen_height >= 900) {
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else if (screen_width >= 470 && screen_height >= 790) {
            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else if (screen_width >= 160 && screen_height >= 140) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);

            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);
        } else {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);

            display_screen_width = (int) (screen_width * 0.9);
            display_screen_heigh = (int) (screen_height * 0.35);

        }
        // These two assignments replace whatever the branch chain set, so the portrait result is
        // always full width and half height, e.g. 1080x1920 gives [1080, 960] and 1440x2400 gives
        // [1440, 1200].
        display_screen_width = screen_width * 1;
        display_screen_heigh = (int) (screen_height * 0.5);
        // Width is added first and height second; callers read the list by position.
        integerList.add(display_screen_width);
        integerList.add(display_screen_heigh);
        return integerList;
    }

    /**
     * display under land width & heigh
     */
    private List<Integer> getLandMetrics(Activity activity, List<Integer> integerList) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;
        LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);
        // Tiers run from the largest screen down, and the first tier whose height and width
        // minimums both hold sets the factors; e.g. 2560x1440 matches here and gives
        // 2560*0.55=1408 by 1440*0.55=792.
        if (screen_height >= 1440 && screen_width >= 2400) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);

            display_screen_heigh = (int) (screen_height * 0.55);
            display_screen_width = (int) (screen_width * 0.55);

        } else if (screen_height >= 1080 && screen_width >= 1920) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);

            display_screen_heigh = (int) (screen_height * 0.6);
            // For 1920x1080 this tier gives width 1920*0.65=1248 and height 1080*0.6=648,
            // truncated by the int cast.
            display_screen_width = (int) (screen_width * 0.65);

        } else if (screen_height >= 1080 && screen_width >= 1770) {
            display_screen_heigh = (int) (screen_height * 0.62);
            display_screen_width = (int) (screen_width * 0.55);
        } else if (screen_height >= 1080 && screen_width >= 1690) {

            LogUtil.i(TAG, "onCreate: " + "================");
            // A 1700x1080 screen fails the 1770 tier and lands here: height 1080*0.54=583.2
            // truncates to 583, width 1700*0.55 gives 935.
            display_screen_heigh = (int) (screen_height * 0.54);
            display_screen_width = (int) (screen_width * 0.55);
        } else if (screen_height >= 1080 && screen_width >= 1600) {
            display_screen_heigh = (int) (screen_height * 0.54);
            display_screen_width = (int) (screen_width * 0.55);
        } else if (screen_height >= 720 && screen_width >= 1200) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);

            display_screen_heigh = (int) (screen_height * 0.62);
            display_screen_width = (int) (screen_width * 0.6);
        } else if (screen_height >= 720 && screen_width >= 1000) {
            display_screen_heigh = (int) (screen_height * 0.54);
            display_screen_width = (int) (screen_width * 0.6);

        } else if (screen_height >= 700 && screen_width >= 900) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);
            display_screen_heigh = (int) (screen_height * 0.58);
            display_screen_width = (int) (screen_width * 0.6);

        } else if (screen_height >= 500 && screen_width >= 900) {
            display_screen_heigh = (int) (screen_height * 0.55);
            display_screen_width = (int) (screen_width * 0.5);
        } else if (screen_height >= 470 && screen_width >= 790) {
            display_screen_heigh = (int) (screen_height * 0.7);
            display_screen_width = (int) (screen_width * 0.6);
        } else if (screen_height >= 160 && screen_width >= 140) {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);
            display_screen_heigh = (int) (screen_height * 0.7);
            display_screen_width = (int) (screen_width * 0.7);
        } else {
            LogUtil.i(TAG, "onCreate: " + screen_height + "--" + screen_width);
            // Reached only when height is under 160 or width is under 140, so even very small
            // windows get a size, at 0.6 of the width and 0.62 of the height.
            display_screen_heigh = (int) (screen_height * 0.62);
            display_screen_width = (int) (screen_width * 0.6);
        }
        // Same order as the portrait path, so index 0 is width and index 1 is height whichever
        // branch ran.
        integerList.add(display_screen_width);
        integerList.add(display_screen_heigh);
        return integerList;
    }

}
