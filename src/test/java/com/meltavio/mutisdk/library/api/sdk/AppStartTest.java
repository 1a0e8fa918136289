/*
 * Robolectric tests of app start: LaunchSplash is the launcher, shows a white screen with a
 * consent dialog, and only after agreement stores the privacy flag, starts DemoActivity and
 * finishes. Disagreeing finishes it with nothing started, and once consent is stored a new splash
 * skips the dialog. BlankJumpActivity is checked for its single content view and its back-key
 * toast and close.
 */
package com.meltavio.mutisdk.library.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.meltavio.mutisdk.library.demo.BlankJumpActivity;
import com.meltavio.mutisdk.library.demo.DemoActivity;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Lets the splash's consent poll run until it starts the next screen (or 5 s pass). */
    private Intent waitForNext(LaunchSplash splash) throws InterruptedException {
        // Each round sleeps 20 ms of real time, for work on other threads, then runs 100 ms of
        // looper time; after 50 rounds, about 5 s of looper time, null means nothing was started.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void splashAsksConsentThenOpensTheConfiguredScreen() throws Exception {
        // Pins BASE_URL to the loopback address the build is expected to carry.
        assertEquals("http://127.0.0.1:18080", AppConfig.BASE_URL);
        LaunchSplash splash = Robolectric.buildActivity(LaunchSplash.class).setup().get();
        // The package's launch intent must resolve to LaunchSplash.
        assertEquals("the one launcher", LaunchSplash.class.getName(),
                splash.getPackageManager().getLaunchIntentForPackage(splash.getPackageName()).getComponent().getClassName());
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Waiting the full five seconds shows the splash does not move on while the dialog is
        // open.
        assertNull("nothing opens before consent", waitForNext(splash));

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work the click posted, after which the stored privacy flag reads "yes".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yes", AppUtil.isPrivacy(splash));
        Intent next = waitForNext(splash);
        assertEquals(DemoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ShadowDialog.reset();
        // The flag stored above carries over to a new instance in this test, so no dialog appears
        // before DemoActivity.
        LaunchSplash again = Robolectric.buildActivity(LaunchSplash.class).setup().get();
        assertNull("no second consent", ShadowDialog.getLatestDialog());
        assertEquals(DemoActivity.class.getName(), waitForNext(again).getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheSplashAndOpensNothing() throws Exception {
        LaunchSplash splash = Robolectric.buildActivity(LaunchSplash.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Disagreeing stores no agreement.
        assertEquals("", AppUtil.isPrivacy(RuntimeEnvironment.getApplication()));
        assertNull(waitForNext(splash));
    }

    @Test
    public void blankJumpShowsItsLayoutAndBackToastsAndCloses() {
        BlankJumpActivity activity = Robolectric.buildActivity(BlankJumpActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertFalse(activity.isFinishing());
        // Both down and up events are sent so the activity sees a whole back press; it toasts and
        // finishes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("返回键", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
