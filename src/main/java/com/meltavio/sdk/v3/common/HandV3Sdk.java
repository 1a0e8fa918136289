package com.meltavio.sdk.v3.common;

import android.os.Bundle;

/**
 * The own platform SDK (v3).
 */
public class HandV3Sdk {
    /** Where every own-platform login result goes: code 1 login, 6 newly registered. */
    public static Callback sCallback;

    public interface Callback {
        void onSuccess(int code, Bundle data);

        void onFail(int code, String msg);
    }
}
