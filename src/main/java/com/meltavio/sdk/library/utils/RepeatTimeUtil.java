package com.meltavio.sdk.library.utils;

/**
 * Back-off before the n-th retry of a request.
 */
public class RepeatTimeUtil {
    /** Milliseconds to wait before retry n (1, 2, ...): 2 s, 4 s, 8 s, ... up to 256 s. */
    public static long getSleepTime(int n) {
        return 1000L << Math.max(1, Math.min(n, 8));
    }
}
