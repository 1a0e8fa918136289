/*
 * A splash screen base that subclasses finish by giving a background colour and an end action.
 * onCreate fills the window with centred text on that colour. When the stored privacy flag is
 * anything but "yes", it shows a dialog that cannot be cancelled, where agreeing stores "yes" and
 * disagreeing finishes the activity.
 */
package com.meltavio.mutisdk.library.api.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.meltavio.sdk.library.utils.AppUtil;

/**
 * Splash screen in the subclass's colour. Asks for consent to the privacy terms when it was not
 * given yet (disagree closes the app), then calls onSplashStop.
 */
public abstract class HandSplashActivity extends Activity {

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        splash.setBackgroundColor(getBackgroundColor());
        splash.setGravity(Gravity.CENTER);
        splash.setText("MultiSdk");
        setContentView(splash);
        // The literal goes first, so a null flag counts as not agreed.
        if (!"yes".equals(AppUtil.isPrivacy(this))) {
            new AlertDialog.Builder(this)
                    .setTitle("隐私协议")
                    .setMessage("请阅读并同意用户协议和隐私政策后开始游戏。")
                    .setCancelable(false)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Later launches skip the dialog once this is stored; the dialog
                            // dismisses itself after the click.
                            AppUtil.setPrivacy(HandSplashActivity.this, "yes");
                        }
                    })
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends this activity only.
                            finish();
                        }
                    })
                    .show();
        }
        // Reached on every onCreate. AlertDialog.show() returns at once, so this call does not
        // wait for the user's choice.
        onSplashStop();
    }
}
