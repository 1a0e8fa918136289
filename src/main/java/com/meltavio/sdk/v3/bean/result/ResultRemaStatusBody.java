package com.meltavio.sdk.v3.bean.result;

/**
 * The server's answer to a real-name check: age, and gender (1 male, 2 female).
 */
public class ResultRemaStatusBody {
    private int age;
    private int gender;

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }
}
