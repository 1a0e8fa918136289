/*
 * Looks up resources by name and id in the host package through the application context that
 * GameApplication provides.
 */
package com.meltavio.sdk.v3.utils;

import android.content.Context;

import com.meltavio.sdk.library.app.GameApplication;

/**
 * Context and resource look-ups of the v3 SDK.
 */
public class Utils {
    public static Context getContext() {
        return GameApplication.getContext();
    }

    /**
     * Returns 0 when no resource of that name and type exists.
     */
    public static int getIdentifier(String name, String type) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public static int getInt(int id) {
        return getContext().getResources().getInteger(id);
    }

    public static String getString(int id) {
        return getContext().getResources().getString(id);
    }
}
