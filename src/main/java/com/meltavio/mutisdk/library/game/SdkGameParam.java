package com.meltavio.mutisdk.library.game;

/**
 * Login and phone-binding types. Callers compare them with ==, so the values stay small enough
 * for Integer's cache.
 */
public class SdkGameParam {
    public static final Integer LOGIN_TOURIST = 1;
    public static final Integer LOGIN_WX = 2;
    public static final Integer LOGIN_PHONE = 3;

    public static final Integer BINDING_PHONE = 11;
    public static final Integer BINDING_PHONE_IDCARD = 12;
    public static final Integer BINDING_PHONE_DEL_X = 13;
    public static final Integer BINDING_PHONE_IDCARD_DEL_X = 14;
}
