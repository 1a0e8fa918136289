package com.meltavio.sdk.library.config;

/**
 * Server address; GameApplication loads it from the HM_BASE_URL setting.
 */
public class AppConfig {
    public static String BASE_URL = "";
}
