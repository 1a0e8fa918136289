/*
 * Sends a share request to NativeSharePop through one shared instance, choosing between a popup
 * and an immediate share by isShareBySdk.
 */
package com.meltavio.sdk.library.worker;

import android.app.Activity;
import android.view.Gravity;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.share.NativeSharePop;

import java.util.HashMap;

/**
 * The SDK's own share: 0 shows the share popup with its buttons, 1 and 2 share at once in
 * shareScene.
 */
public class ShareWorker {
    private static final ShareWorker instance = new ShareWorker();

    public static ShareWorker getInstance() {
        return instance;
    }

    public void execute(int isShareBySdk, int shareScene, int shareType, Activity activity, String title, String description,
                        String webPageUrl, String shareIconName, String shareIconPath, HashMap<String, String> extraMap,
                        SdkResultCallBack callBack) {
        // With 0 the user picks the target in the popup, so shareScene is not passed; the popup is
        // handed a reference to itself and anchored at the bottom of the decor view.
        if (isShareBySdk == 0) {
            NativeSharePop pop = new NativeSharePop(shareType, activity, title, description, webPageUrl, shareIconName, shareIconPath, callBack);
            pop.setSharePop(pop);
            pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            // Any other value uses the constructor that takes shareScene; the instance is neither
            // kept nor shown here.
            new NativeSharePop(shareScene, shareType, activity, title, description, webPageUrl, shareIconName, shareIconPath, callBack);
        }
    }
}
