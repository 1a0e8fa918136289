package com.zenneto.mutisdk.callback;

/** Rewarded video results; grant the reward only in onVideoSucceedClose. */
public interface VideoCallback {
    void onVideoSucceedShow();

    void onVideoFailed(String msg);

    void onVideoClick();

    void onVideoFailedClose();

    void onVideoSucceedClose();

    void onVideoLoad(String msg);
}
