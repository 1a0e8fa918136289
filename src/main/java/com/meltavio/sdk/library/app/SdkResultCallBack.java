package com.meltavio.sdk.library.app;

import android.os.Bundle;

/**
 * Result of an SDK call: a bundle on success, a code and a message on failure.
 */
public interface SdkResultCallBack {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
