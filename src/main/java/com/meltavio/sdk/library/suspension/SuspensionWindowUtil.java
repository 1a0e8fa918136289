/*
 * Lazily creates one shared instance under the class lock; its hideSuspensionView hides the
 * floating view through FloatViewHandler.
 */
package com.meltavio.sdk.library.suspension;

import com.meltavio.sdk.library.widget2.FloatViewHandler;

/**
 * The floating ball as the user centre sees it.
 */
public class SuspensionWindowUtil {
    private static SuspensionWindowUtil instance;

    public static synchronized SuspensionWindowUtil getInstance() {
        if (instance == null) {
            instance = new SuspensionWindowUtil();
        }
        return instance;
    }

    public void hideSuspensionView() {
        FloatViewHandler.getInstance().hide();
    }
}
