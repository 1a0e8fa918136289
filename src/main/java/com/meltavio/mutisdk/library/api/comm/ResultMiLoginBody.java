/*
 * Holds the fields of the server's reply to a Xiaomi login check; it exposes only getters, and
 * toString lists all four fields.
 */
package com.meltavio.mutisdk.library.api.comm;

/**
 * data of api/check/user: the server's account for a Xiaomi login.
 */
public class ResultMiLoginBody {
    /**
     * An int, so it stays 0 when the reply omits it.
     */
    private int age;
    private String appid;
    private String token;
    private String userid;

    public int getAge() {
        return age;
    }

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    @Override
    public String toString() {
        return "{age=" + age + ", appid=" + appid + ", token=" + token + ", userid=" + userid + "}";
    }
}
