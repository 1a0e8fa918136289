/*
 * Receives each stage of one interstitial ad: load, show, click, failure message and close.
 */
package com.zenneto.mutisdk.callback;

/** Interstitial ad results. */
public interface InterstitialCallback {
    void onInterstitialShow();

    void onInterstitialClick();

    void onInterstitialFailed(String msg);

    void onInterstitialSucceedClose();

    void onInterstitialLoad();
}
