/*
 * Runs as a JUnit test so that Robolectric supplies the Android runtime. start follows at most
 * four screens, each one built from the intent the previous screen started. It stops when a screen
 * starts nothing during its polls, or when no launch intent exists. The server is stopped in
 * finally, even if a screen throws.
 */
package com.meltavio.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltavio.sdk.library.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import stubserver.GameServer;

/**
 * The app's start under Robolectric (README's start command, not part of the test run): starts
 * the server stand-in on the port the base-URL setting names, opens the launcher activity (or
 * -Dstart.activity), agrees where a consent dialog asks, follows the screens it opens and prints
 * what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void start() throws Exception {
        // A URL with no explicit port gives getPort() -1.
        GameServer server = GameServer.start(new URL(AppConfig.BASE_URL).getPort());
        try {
            String name = System.getProperty("start.activity", "");
            // Without the start.activity property, the launch intent is used. It may be null, in
            // which case the loop never runs.
            Intent intent = name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.shouxin.mqyy")
                    : new Intent().setClassName("com.shouxin.mqyy", name);
            for (int hop = 0; intent != null && hop < 4; hop++) {
                // The class named in the intent must be an Activity, otherwise asSubclass throws
                // ClassCastException.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
                Activity activity = controller.get();
                intent = null;
                // Up to 50 polls, each sleeping 20 ms of real time and advancing the looper clock
                // by 100 ms, give a screen about five seconds of looper time to start the next
                // one. The first poll also prints the screen and answers any dialog.
                for (int i = 0; i < 50 && intent == null; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                    if (i == 0) {
                        System.out.println("== screen: " + cls.getName());
                        print(activity.getWindow().getDecorView(), "  ");
                        agreeIfAsked();
                    }
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                // Only finishing screens are taken through pause, stop and destroy. The others
                // stay as they are.
                if (activity.isFinishing()) {
                    controller.pause().stop().destroy();
                }
            }
        } finally {
            server.stop();
        }
    }

    private void agreeIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is always printed, but only an AlertDialog is answered, through its
        // positive button.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
            if (dialog instanceof AlertDialog) {
                Button agree = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                System.out.println("== tap: " + agree.getText());
                agree.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree. The indent is
        // passed on unchanged, so every depth prints at the same indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
