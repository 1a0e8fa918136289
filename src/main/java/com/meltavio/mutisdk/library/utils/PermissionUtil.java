/*
 * Checks runtime permissions. On API 23 (M) and later, each permission goes through
 * Context.checkSelfPermission. On earlier versions, both overloads report every permission as
 * held.
 */
package com.meltavio.mutisdk.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * <br/>Description:针对 Anroid M 的 权限工具类
 */
public abstract class PermissionUtil {

    /**
     * @return 是否拥有权限
     */
    public static boolean hasSelfPermission(Context context, String[] permissions) {
        // Stops at the first permission that is not granted. An empty array passes the loop
        // untouched and yields true.
        if (isM()) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return 是否拥有权限
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        if (isM()) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static boolean isM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
