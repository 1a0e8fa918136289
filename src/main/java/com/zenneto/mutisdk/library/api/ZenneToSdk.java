/*
 * Runs the game's ads through PlaceholderAd: a rewarded ad is preloaded into rewardedAd, taken out
 * when shown and reloaded after it closes, while an interstitial is loaded and shown within one
 * call. The ad on screen sits in showingAd, which each close listener clears and which onResume,
 * onPause and onDestroy act on. Results reach the game through VideoCallback and
 * InterstitialCallback.
 */
package com.zenneto.mutisdk.library.api;

import android.app.Activity;

import com.adnetwork.PlaceholderAd;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.zenneto.mutisdk.callback.InterstitialCallback;
import com.zenneto.mutisdk.callback.VideoCallback;

/**
 * The game's face to the ad network: keeps one rewarded video loaded, shows interstitials on demand
 * and hands the activity's lifecycle to the ad on screen.
 */
public class ZenneToSdk {
    private static final String TAG = "ZenneToSdk";
    /**
     * Created lazily in getInstance, so one rewardedAd and showingAd serve the whole process.
     */
    private static ZenneToSdk instance;
    private PlaceholderAd rewardedAd;
    private PlaceholderAd showingAd;

    public static synchronized ZenneToSdk getInstance() {
        if (instance == null) {
            instance = new ZenneToSdk();
        }
        return instance;
    }

    public void onHandLoadRewardedAd(Activity activity) {
        loadRewarded(activity, null);
    }

    /**
     * callback is null for silent preloads. A failed load is only logged: no callback hears it and
     * rewardedAd stays empty, so the next onHandRewardVideo takes the failure-and-reload path.
     */
    private void loadRewarded(Activity activity, final VideoCallback callback) {
        PlaceholderAd.load(activity, true, new PlaceholderAd.LoadListener() {
            @Override
            public void onLoaded(PlaceholderAd ad) {
                rewardedAd = ad;
                if (callback != null) {
                    callback.onVideoLoad("激励视频广告加载成功");
                }
            }

            @Override
            public void onFailed(String msg) {
                MultiLogUtil.e(TAG, "rewarded load: " + msg);
            }
        });
    }

    public void onHandRewardVideo(final Activity activity, final VideoCallback callback) {
        // With nothing loaded, failure is reported at once and a load starts whose success reaches
        // this same callback as onVideoLoad; nothing is shown, so the game must ask again.
        if (rewardedAd == null) {
            callback.onVideoFailed("激励视频广告未加载");
            loadRewarded(activity, callback);
            return;
        }
        showingAd = rewardedAd;
        // Emptying the slot before showing means a loaded ad plays once; a request during playback
        // finds nothing and starts a new load.
        rewardedAd = null;
        showingAd.show(activity, new PlaceholderAd.ShowListener() {
            @Override
            public void onShown() {
                callback.onVideoSucceedShow();
            }

            @Override
            public void onClicked() {
                callback.onVideoClick();
            }

            @Override
            public void onClosed(boolean watched) {
                showingAd = null;
                // Only a watched close reaches onVideoSucceedClose, the reward signal.
                if (watched) {
                    callback.onVideoSucceedClose();
                } else {
                    callback.onVideoFailedClose();
                }
                // Preloads the next rewarded ad with no callback.
                loadRewarded(activity, null);
            }
        });
    }

    public void onHandInterstitial(final Activity activity, final InterstitialCallback callback) {
        PlaceholderAd.load(activity, false, new PlaceholderAd.LoadListener() {
            @Override
            public void onLoaded(PlaceholderAd ad) {
                callback.onInterstitialLoad();
                showingAd = ad;
                ad.show(activity, new PlaceholderAd.ShowListener() {
                    @Override
                    public void onShown() {
                        callback.onInterstitialShow();
                    }

                    @Override
                    public void onClicked() {
                        callback.onInterstitialClick();
                    }

                    @Override
                    public void onClosed(boolean watched) {
                        showingAd = null;
                        // Reported as a success close whatever watched says.
                        callback.onInterstitialSucceedClose();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                callback.onInterstitialFailed(msg);
            }
        });
    }

    /**
     * onStart, onRestart and onStop only log the activity.
     */
    public void onStart(Activity activity) {
        MultiLogUtil.i(TAG, "onStart " + activity);
    }

    public void onRestart(Activity activity) {
        MultiLogUtil.i(TAG, "onRestart " + activity);
    }

    public void onResume(Activity activity) {
        // Resume and pause reach only an ad that is on screen; with none they do nothing.
        if (showingAd != null) {
            showingAd.resume();
        }
    }

    public void onPause(Activity activity) {
        if (showingAd != null) {
            showingAd.pause();
        }
    }

    public void onStop(Activity activity) {
        MultiLogUtil.i(TAG, "onStop " + activity);
    }

    /** An ad on screen closes with its activity. */
    public void onDestroy(Activity activity) {
        if (showingAd != null) {
            showingAd.close();
        }
    }
}
