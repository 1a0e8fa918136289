/*
 * Lazily created singleton that sizes a portrait dialog from the current display's pixel size. For
 * portrait it reads the window's display metrics, picks a size bracket and returns a two-element
 * list of width then height. Every bracket uses 90% of the width; the height is 35% of the screen
 * height except in one bracket, which uses 40%. Landscape requests get an empty list. The last
 * computed size is also kept in instance fields, shared by every caller of the singleton.
 */
package com.meltavio.sdk.library.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class LoginActDisplayUtil {
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile LoginActDisplayUtil instance = null;
    private static final String TAG = LoginActDisplayUtil.class.getSimpleName();

    /**
     * Hold the most recent portrait result; each portrait call overwrites both.
     */
    private int display_screen_width;
    private int display_screen_heigh;

    private LoginActDisplayUtil() {
    }

    public static LoginActDisplayUtil getInstance() {
        if (instance == null) {
            synchronized (LoginActDisplayUtil.class) {
                if (instance == null) {
                    instance = new LoginActDisplayUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Callers must check the list size: portrait gives exactly two values, width then height, and
     * landscape gives none.
     */
    public List<Integer> getDisplayMetrics(Activity context, boolean isPortrait) {
        List<Integer> intList = new ArrayList<>();
        intList.clear();
        if (isPortrait) {
            return getPortraitMetrics(context, intList);
        } else {
            return intList;
        }
    }

    /**
     * Reads the default display's size in pixels, then picks the first matching bracket below. For
     * a 1080x1830 screen, the 1440x2400 and 1080x1920 brackets fail and 1080x1770 matches, giving
     * width (int)(1080*0.9)=972 and height (int)(1830*0.35)=640, since the cast drops 640.5's
     * fraction.
     */
    private List<Integer> getPortraitMetrics(Activity context, List<Integer> intList) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        LogUtil.i("屏幕尺寸", "onCreate: " + screenHeigh + "--" + screenWidth);
        // Brackets are tested from largest to smallest and only the first match applies, so both
        // width and height must reach a bracket's minimums.
        if (screenWidth >= 1440 && screenHeigh >= 2400) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 1080 && screenHeigh >= 1920) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 1080 && screenHeigh >= 1770) {
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 1080 && screenHeigh >= 1670) {
            LogUtil.i(TAG, "onCreate: ================");
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 1080 && screenHeigh >= 1600) {
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 720 && screenHeigh >= 1200) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 720 && screenHeigh >= 1100) {
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 720 && screenHeigh >= 1000) {
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 700 && screenHeigh >= 900) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 500 && screenHeigh >= 900) {
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else if (screenWidth >= 470 && screenHeigh >= 790) {
            // Reached only by screens narrower than 500 px, or shorter than 900 px, that are still
            // at least 470x790; e.g. 480x800 gives (int)(480*0.9)=432 by (int)(800*0.4)=320.
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.4);
        } else if (screenWidth >= 160 && screenHeigh >= 140) {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        } else {
            LogUtil.i(TAG, "onCreate: " + screenHeigh + "--" + screenWidth);
            display_screen_width = (int) (screenWidth * 0.9);
            display_screen_heigh = (int) (screenHeigh * 0.35);
        }
        // Width is added first and height second; callers rely on this order.
        intList.add(display_screen_width);
        intList.add(display_screen_heigh);
        return intList;
    }
}
