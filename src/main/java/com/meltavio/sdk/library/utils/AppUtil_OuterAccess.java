/*
 * Static pass-throughs that give the channel layer AppUtil settings and state, DeviceConfig device
 * data, screen and system values, an MD5 helper, HTTP posting through AppHttpClient, and file and
 * server logging. It also holds two pieces of shared state: the pay-result listener field and one
 * HmLoginTrace, whose onBefore and onAfter time a login and submit the outcome through
 * LogServerUtil.
 */
package com.meltavio.sdk.library.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.loopj.android.http.RequestParams;
import com.meltavio.mutisdk.library.api.sdk.LaunchSplash;
import com.meltavio.sdk.library.app.AppHttpClient;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.DeviceConfig;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * The outer face of AppUtil and DeviceConfig for the channel layer.
 */
public class AppUtil_OuterAccess {
    /** Told of a cashier page's pay result; set by MultiSdkHandler.setPayOrderListener. */
    public static SdkResultCallBack singlePayOrderListener;

    /**
     * One trace is shared by all callers, so only one login can be timed at a time; a second
     * onBefore resets the start.
     */
    private static final HmLoginTrace loginTrace = new HmLoginTrace();

    public static String getHmAppid(Context context) {
        return AppUtil.getAppid(context);
    }

    public static String getHmAppKey(Context context) {
        return AppUtil.getAppKey(context);
    }

    public static String getChannelId(Context context) {
        return AppUtil.getChannelId(context);
    }

    public static String getDeviceId(Context context) {
        return AppUtil.getDeviceId(context);
    }

    public static String getSdkVersion(Context context) {
        return AppUtil.getSdkVersion(context);
    }

    public static String getToken(Context context) {
        return AppUtil.getToken(context);
    }

    public static void setToken(Context context, String token) {
        AppUtil.setToken(context, token);
    }

    public static int getIdByName(String name, String type, String packageName, Context context) {
        return AppUtil.getIdByName(name, type, packageName, context);
    }

    public static int getIsUseWxSdk(Context context) {
        return AppUtil.getIsUseWxSdk(context);
    }

    public static String getBrand() {
        return DeviceConfig.getBrand();
    }

    public static String getModel() {
        return DeviceConfig.getModel();
    }

    public static String getIMEI(Context context) {
        return DeviceConfig.getIMEI(context);
    }

    public static String getIMSI(Context context) {
        return DeviceConfig.getIMSI(context);
    }

    /** Operating system: 1 for Android. */
    public static int getOs(Context context) {
        return 1;
    }

    public static int getWpi(Context context) {
        // Width and height are in pixels, taken from the resources' current display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHpi(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getSysversion() {
        return Build.VERSION.SDK_INT;
    }

    /** Seconds since the epoch, as text. */
    public static String getTimestamp() {
        // Example: 1700000000123 ms becomes "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static Properties readPropertites(Context context, String filePath) {
        return LaunchSplash.readPropertites(context, filePath);
    }

    public static void writeLog2File(String content, int type) {
        LogFileUtil.getInstance().write2File(content, type);
    }

    /** MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
    public static String Md5(String text) {
        try {
            // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x
            // pads with leading zeros, so a digest whose first byte is 0x0a still yields 32
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Checked exceptions for a missing algorithm or charset are rethrown unchecked; MD5
            // and UTF-8 are both required by the Java platform.
            throw new IllegalStateException(e);
        }
    }

    public static void doAppHttpClientPost(String url, RequestParams params, Handler handler) {
        // The handler receives the same reply messages that ServerTask.post reads.
        AppHttpClient.loginpost(url, params, handler);
    }

    public static HmLoginTrace getHmLoginTrace() {
        return loginTrace;
    }

    /**
     * Times a login attempt and hands its outcome to the log server.
     */
    public static class HmLoginTrace {
        private long startTime;

        public void onBefore(Activity activity) {
            // elapsedRealtime counts from boot and ignores wall-clock changes, so the measured
            // time stays right if the user changes the clock.
            startTime = SystemClock.elapsedRealtime();
            LogServerUtil.getInstance().submit("loginTrace", activity.getClass().getName() + ":start");
        }

        public void onAfter(Activity activity, String result) {
            // Without an earlier onBefore startTime is 0 and the value is the time since boot.
            // Example: start at 5000 ms and end at 6200 ms gives "...:ok:1200ms".
            long used = SystemClock.elapsedRealtime() - startTime;
            LogServerUtil.getInstance().submit("loginTrace", activity.getClass().getName() + ":" + result + ":" + used + "ms");
        }
    }
}
