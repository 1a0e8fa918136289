/*
 * Holds one int in a single shared instance; volatile makes a value set on one thread visible to
 * reads on others.
 */
package com.meltavio.sdk.library.utils;

/**
 * In-game flag: 0 until the ingame answer arrives.
 */
public class StatusFlagUtil {
    private static final StatusFlagUtil instance = new StatusFlagUtil();
    private volatile int flagIngame;

    public static StatusFlagUtil getInstance() {
        return instance;
    }

    public int getFlagIngame() {
        return flagIngame;
    }

    public void setFlagIngame(int flagIngame) {
        this.flagIngame = flagIngame;
    }
}
