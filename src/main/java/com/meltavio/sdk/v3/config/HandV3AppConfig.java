package com.meltavio.sdk.v3.config;

/**
 * State of the v3 SDK: the logged-in account and the switches its screens share.
 */
public class HandV3AppConfig {
    public static String sUserName;
    public static String sToken;
    public static String sUserId;
    public static String sRefToken;
    public static String sSVersion;
    public static String sAppId;
    public static String sThirdName;
    public static String sThirdHeadUrl;
    /** How the account logged in (103: WeChat). */
    public static int GAME_LOGIN_TYPE_PRESENT;
    /** Set by WXEntryActivity's "switch account": the next login goes to the switch-account listener. */
    public static boolean sIsChangeAccount = false;
    /** 1 when the server holds a newer version that must be installed. */
    public static int forcedUpdate = 0;
}
