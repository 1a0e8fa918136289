package com.meltavio.sdk.v3.bean.result;

/**
 * data of the WeChat login answer.
 */
public class ResultWxLoginBody {
    private String refToken;
    private String appid;
    private String token;
    private String username;
    private String userid;
    private String nickName;
    private String wxHeadUrl;
    /** "0" when the WeChat user was new and an account was made. */
    private String hasRegistered;

    public String getRefToken() {
        return refToken;
    }

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getWxHeadUrl() {
        return wxHeadUrl;
    }

    public String getHasRegistered() {
        return hasRegistered;
    }
}
