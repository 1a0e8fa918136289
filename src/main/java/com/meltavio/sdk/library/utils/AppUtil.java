/*
 * Two stores behind static getters: read-only settings come from the application's manifest
 * meta-data through meta and metaInt, and the SDK's changeable state (login values, device ids,
 * user choices, switches) lives in the private SharedPreferences file PREFS. Settings return null
 * when absent, or 0 for numeric ones, while state getters return "", 0 or false, so callers must
 * check each kind differently. Writes use apply, so they show in memory at once and reach disk
 * later.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.meltavio.sdk.library.config.DeviceConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Settings from the manifest's meta-data, and the SDK's own state in SharedPreferences.
 */
public class AppUtil {
    /**
     * Every state key below lives in this one file; changing the name leaves all stored logins and
     * ids behind in the old file.
     */
    private static final String PREFS = "hand_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A meta-data setting as text, or null when it is not set. */
    private static String meta(Context context, String key) {
        try {
            // The meta-data Bundle is fetched again on each call; nothing is cached, so every
            // setting getter costs a package-manager lookup.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            // String.valueOf lets number meta-data come back as text too, e.g. an integer 12345 in
            // the manifest yields "12345".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static int metaInt(Context context, String key) {
        String value = meta(context, key);
        try {
            // Trimmed then parsed: " 1 " gives 1, while a missing key or text such as "yes" falls
            // back to 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------- settings ----------------------------

    public static String getAppid(Context context) {
        return meta(context, "HM_APPID");
    }

    public static String getAppKey(Context context) {
        return meta(context, "HM_APPKEY");
    }

    public static String getChannelId(Context context) {
        return meta(context, "HM_CHANNELID");
    }

    public static String getBaseUrl(Context context) {
        return meta(context, "HM_BASE_URL");
    }

    public static String getWxid(Context context) {
        return meta(context, "HM_WXID");
    }

    public static String getWxKey(Context context) {
        return meta(context, "HM_WXKEY");
    }

    public static String getJPUSH_Appkey(Context context) {
        return meta(context, "JPUSH_APPKEY");
    }

    /** 0: the game does not use the SDK. */
    public static int getGameUseSdk(Context context) {
        return metaInt(context, "HM_GAME_USE_SDK");
    }

    public static String getDataRecordTrackingAppid(Context context) {
        return meta(context, "HM_TRACKING_APPID");
    }

    public static int getIsDoOpenDataRecord(Context context) {
        return metaInt(context, "HM_DATA_RECORD");
    }

    public static int getIsDoPortrait(Context context) {
        return metaInt(context, "HM_PORTRAIT");
    }

    public static int getIsUseWxSdk(Context context) {
        return metaInt(context, "HM_USE_WX");
    }

    public static String getGamePublishChannel(Context context) {
        return meta(context, "HM_PUBLISH_CHANNEL");
    }

    public static String getSdkVersion(Context context) {
        // The context is ignored; the version comes from DeviceConfig.
        return DeviceConfig.getSdkVersion();
    }

    public static int getVersionCode(Context context) {
        try {
            // UpdateManager compares server version codes against this value; a failed package
            // lookup yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getIdByName(String name, String type, String packageName, Context context) {
        // Resolves a resource id by name at run time so the SDK can use resources in the host
        // package; 0 means no such resource.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    // ---------------------------- state ----------------------------

    private static String getString(Context context, String key) {
        // Absent keys read as "", so callers test length rather than null.
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once, so a read right after a put sees the new value
        // even before the disk write finishes.
        prefs(context).edit().putString(key, value).apply();
    }

    private static int getInt(Context context, String key) {
        // Absent int keys read as 0.
        return prefs(context).getInt(key, 0);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getToken(Context context) {
        return getString(context, "token");
    }

    public static void setToken(Context context, String token) {
        putString(context, "token", token);
    }

    public static String getUserid(Context context) {
        return getString(context, "userid");
    }

    public static void setUserid(Context context, String userid) {
        putString(context, "userid", userid);
    }

    public static String getUsername(Context context) {
        return getString(context, "username");
    }

    public static void setUsername(Context context, String username) {
        putString(context, "username", username);
    }

    public static String getPassword(Context context) {
        return getString(context, "password");
    }

    public static void setPassword(Context context, String password) {
        putString(context, "password", password);
    }

    public static String getDeviceId(Context context) {
        return getString(context, "deviceId");
    }

    /** Stores the device id that DeviceConfig reads. */
    public static void setDeviceId(Context context) {
        // Copies DeviceConfig's id into prefs; until this runs getDeviceId returns "" and
        // ServerLoginTouristTask sends an empty deviceId.
        putString(context, "deviceId", DeviceConfig.getDeviceId(context));
    }

    public static String getNewDeviceId(Context context) {
        return getString(context, "newDeviceId");
    }

    /** Makes the new device id once; later calls keep it. */
    public static void setNewDeviceId(Context context) {
        // On a fresh install the stored value is "", so a random UUID is saved; a second call
        // finds a 36-character value and keeps it, so the id lasts until app data is cleared.
        if (getNewDeviceId(context).length() == 0) {
            putString(context, "newDeviceId", UUID.randomUUID().toString());
        }
    }

    public static Set<String> getHistoryUserName(Context context) {
        // Returns a copy because the set handed out by SharedPreferences must not be modified;
        // callers may change the copy freely.
        return new HashSet<String>(prefs(context).getStringSet("historyUserName", new HashSet<String>()));
    }

    public static void setHistoryUserName(Context context, Set<String> names) {
        // Stores a copy so later changes to names do not alter the saved value.
        prefs(context).edit().putStringSet("historyUserName", new HashSet<String>(names)).apply();
    }

    /** "yes" once the user agreed to the privacy terms, "" before. */
    public static String isPrivacy(Context context) {
        return getString(context, "privacy");
    }

    public static void setPrivacy(Context context, String privacy) {
        putString(context, "privacy", privacy);
    }

    public static boolean getIsActive(Context context) {
        return prefs(context).getBoolean("isActive", false);
    }

    public static void setIsActive(Context context, boolean isActive) {
        prefs(context).edit().putBoolean("isActive", isActive).apply();
    }

    public static int getIsLeft(Context context) {
        return getInt(context, "isLeft");
    }

    public static void setIsLeft(Context context, int isLeft) {
        putInt(context, "isLeft", isLeft);
    }

    public static int getIsShowMoveView(Context context) {
        return getInt(context, "isShowMoveView");
    }

    public static void setIsShowMoveView(Context context, int show) {
        putInt(context, "isShowMoveView", show);
    }

    public static int getIsDoOpenLogUpload(Context context) {
        return getInt(context, "logUpload");
    }

    public static void setIsDoOpenLogUpload(Context context, int isLog) {
        putInt(context, "logUpload", isLog);
    }

    public static void setIsHelpActivity(Context context, int value) {
        putInt(context, "isHelpActivity", value);
    }

    public static void setIsHomeFinish(Context context, int value) {
        putInt(context, "isHomeFinish", value);
    }

    public static void setSettingIsTop(Context context, boolean top) {
        prefs(context).edit().putBoolean("settingIsTop", top).apply();
    }

    public static String getSelectLoginTypeNum_firstkind(Context context) {
        return getString(context, "firstkind");
    }

    public static void setSelectLoginTypeNum_firstkind(Context context, String kind) {
        putString(context, "firstkind", kind);
    }

    public static String getSelectLoginTypeNum_secondkind(Context context) {
        return getString(context, "secondkind");
    }

    public static void setSelectLoginTypeNum_secondkind(Context context, String kind) {
        putString(context, "secondkind", kind);
    }

    public static int getIsSetRecommendVisibleOnSettingPage(Context context) {
        return getInt(context, "recommend");
    }

    public static void setIsSetRecommendVisibleOnSettingPage(Context context, int recommend) {
        putInt(context, "recommend", recommend);
    }

    /** "Y" after a login through another platform; never null. */
    public static String getOtherLogin(Context context) {
        return getString(context, "otherLogin");
    }

    public static void setOtherLogin(Context context, String otherLogin) {
        putString(context, "otherLogin", otherLogin);
    }
}
