package com.meltavio.sdk.library.utils;

import android.app.Activity;

/**
 * The channel the game is published on (setting HM_PUBLISH_CHANNEL).
 */
public class GameChannelUtil {
    public static String getGamePublishChannel(Activity activity) {
        return AppUtil.getGamePublishChannel(activity);
    }
}
