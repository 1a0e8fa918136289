package com.meltavio.sdk.v3.suspension;

/**
 * Intent actions of SuspensionActivityWeb: which page it shows.
 */
public class SupensionConfig {
    /** 注销账号 */
    public static final String ZHUXIAO = "com.meltavio.sdk.v3.suspension.ZHUXIAO";
    /** 在线客服 */
    public static final String KEFU = "com.meltavio.sdk.v3.suspension.KEFU";
    /** 收银台 */
    public static final String PAY = "com.meltavio.sdk.v3.suspension.PAY";
}
