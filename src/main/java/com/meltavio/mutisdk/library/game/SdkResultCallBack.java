package com.meltavio.mutisdk.library.game;

/**
 * The game's result callback; it is a library callback too, so it passes wherever one is taken.
 */
public interface SdkResultCallBack extends com.meltavio.sdk.library.app.SdkResultCallBack {
}
