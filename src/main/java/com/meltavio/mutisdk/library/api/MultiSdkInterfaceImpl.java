/*
 * Resolves which channel adapter to use and builds it. Each call to getMultiSdkInterface reads the
 * properties file again and creates a new adapter instance, so callers should keep the one they
 * get.
 */
package com.meltavio.mutisdk.library.api;

import android.app.Activity;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.SdkInit;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;

import java.util.Properties;

/**
 * Builds the channel adapter that config/multiproperty.properties names under "channelsdk"
 * (MeltaVioSdk when unset), with the current activity.
 */
public class MultiSdkInterfaceImpl {
    private static final String TAG = "MultiSdkInterfaceImpl";
    private static final MultiSdkInterfaceImpl instance = new MultiSdkInterfaceImpl();

    public static MultiSdkInterfaceImpl getInstance() {
        return instance;
    }

    public MultiSdkInterface getMultiSdkInterface() throws Exception {
        // Null until GameApplication's lifecycle callbacks have seen an activity created or
        // resumed.
        Activity activity = SdkInit.getSdkInitActivtiy();
        Properties properties = AppUtil_OuterAccess.readPropertites(activity, "config/multiproperty.properties");
        String name = properties == null ? null : properties.getProperty("channelsdk");
        // A value of only spaces counts as unset; a value with spaces around it is trimmed below,
        // so " x " loads class x.
        if (name == null || name.trim().isEmpty()) {
            name = "com.meltavio.mutisdk.library.api.sdk.MeltaVioSdk";
        }
        MultiLogUtil.i(TAG, "channel adapter: " + name);
        // Throws when the class is missing, has no public constructor taking exactly an Activity,
        // or does not implement MultiSdkInterface.
        return (MultiSdkInterface) Class.forName(name.trim()).getConstructor(Activity.class).newInstance(activity);
    }
}
