/*
 * Robolectric tests that tap MainActivity's reward and interstitial buttons, or call ZenneToSdk
 * directly, and check the ad dialogs and toasts that follow. The main looper runs only when a test
 * calls idle, so loading, play time and closing advance on the test's own clock; offline cases
 * clear the active network on the shadow ConnectivityManager. Recorder writes callback names into
 * calls for the direct tests.
 */
package com.example.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.shouxin.mqyy.R;
import com.zenneto.mutisdk.callback.InterstitialCallback;
import com.zenneto.mutisdk.callback.VideoCallback;
import com.zenneto.mutisdk.library.api.ZenneToSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs create, start and resume, and idle(0) runs what they posted; the first tap
        // in the tests already shows an ad, so a rewarded ad is loaded by here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    /**
     * Moves the paused looper's clock forward, running each task due by then; 0 runs only tasks
     * already due.
     */
    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private AlertDialog ad() {
        // The ad is the latest dialog shown; closeAd presses its negative button to close it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void closeAd() {
        ad().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
    }

    private ConnectivityManager network() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void rewardedVideoRewardsOnlyAFullPlayAndPreloadsTheNext() {
        tap(R.id.btn_reward);
        assertTrue(ad().isShowing());
        assertEquals("视频广告显示成功", ShadowToast.getTextOfLatestToast());
        // Five seconds on screen counts as a full play while four, below, does not, which decides
        // the reward toast.
        idle(5);
        closeAd();
        assertEquals("视频广告,发放奖励", ShadowToast.getTextOfLatestToast());

        ShadowDialog.reset();
        tap(R.id.btn_reward);
        assertTrue("the next one was preloaded", ad().isShowing());
        idle(4);
        closeAd();
        assertEquals("视频广告,未看完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardTappedBeforeAnyLoadFailsAndLoadsOne() {
        tap(R.id.btn_reward);
        NetworkInfo online = network().getActiveNetworkInfo();
        // Being offline during closeAd makes the follow-up preload fail, leaving nothing loaded;
        // the network is back before the direct call.
        shadowOf(network()).setActiveNetworkInfo(null);
        closeAd(); // the next preload fails offline: nothing is loaded now
        shadowOf(network()).setActiveNetworkInfo(online);
        ShadowDialog.reset();

        ZenneToSdk.getInstance().onHandRewardVideo(activity, new Recorder());
        // Failure is reported synchronously with no dialog; the load callback comes only once the
        // looper idles, as the second entry.
        assertEquals("[failed 激励视频广告未加载]", calls.toString());
        assertNull(ShadowDialog.getLatestDialog());
        idle(0);
        assertEquals("load", calls.get(1));
        tap(R.id.btn_reward);
        assertTrue(ad().isShowing());
    }

    @Test
    public void interstitialShowsAndClosesWithItsToasts() {
        tap(R.id.btn_interstitial);
        assertTrue(ad().isShowing());
        assertEquals("插屏广告成功", ShadowToast.getTextOfLatestToast());
        closeAd();
        assertEquals("插屏广告发放奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInterstitialLoadReachesOnInterstitialFailed() {
        shadowOf(network()).setActiveNetworkInfo(null);
        ZenneToSdk.getInstance().onHandInterstitial(activity, new Recorder());
        idle(0);
        assertEquals("[failed 广告加载失败：网络不可用]", calls.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lifecycleStopsThePlayClockAndDestroyClosesTheAd() {
        tap(R.id.btn_reward);
        // Ten paused seconds add no play time, so the immediate close still counts as not
        // finished.
        controller.pause();
        idle(10);
        controller.resume();
        closeAd();
        assertEquals("time in the background does not count", "视频广告,未看完", ShadowToast.getTextOfLatestToast());

        tap(R.id.btn_reward);
        AlertDialog shown = ad();
        assertTrue(shown.isShowing());
        // Pausing through destroy must take the shown ad dialog down with it.
        controller.pause().stop().destroy();
        assertFalse(shown.isShowing());
    }

    /** Records the calls a test makes on ZenneToSdk directly. */
    private class Recorder implements VideoCallback, InterstitialCallback {
        /**
         * Only show, failed and load are recorded, with the same strings for video and
         * interstitial, so expected lists read alike.
         */
        public void onVideoSucceedShow() { calls.add("show"); }
        public void onVideoFailed(String msg) { calls.add("failed " + msg); }
        public void onVideoClick() { }
        public void onVideoFailedClose() { }
        public void onVideoSucceedClose() { }
        public void onVideoLoad(String msg) { calls.add("load"); }
        public void onInterstitialShow() { calls.add("show"); }
        public void onInterstitialClick() { }
        public void onInterstitialFailed(String msg) { calls.add("failed " + msg); }
        public void onInterstitialSucceedClose() { }
        public void onInterstitialLoad() { calls.add("load"); }
    }
}
