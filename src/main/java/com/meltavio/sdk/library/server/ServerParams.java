package com.meltavio.sdk.library.server;

/**
 * Values the bind dialog hands to the phone tasks.
 */
public class ServerParams {
    public static String PHONE_NUM = "";
    public static String PHONE_CODE = "";
}
