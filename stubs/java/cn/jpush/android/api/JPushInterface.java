/*
 * Stand-in for JPush (not the real one): a plain push stand-in that remembers what it was given.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static Context context;
    private static String alias;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAlias(Context ctx, int seq, String name) {
        alias = name;
    }

    /** The application context given to init, or null before it. */
    public static Context getInitContext() {
        return context;
    }

    public static String getAlias() {
        return alias;
    }
}
