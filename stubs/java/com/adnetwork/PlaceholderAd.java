/*
 * Stand-in for the ad network under ZenneToSdk (outside code): a plain placeholder ad. A load fails
 * when the device has no network. A shown ad is a plain dialog whose text can be clicked and which
 * closes with its button or back. A rewarded video counts as watched only when it played its full
 * (short) play time, counted while the app is in front, before it closed.
 */
package com.adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

public class PlaceholderAd {
    public static final long PLAY_MILLIS = 5000;

    public interface LoadListener {
        void onLoaded(PlaceholderAd ad);

        void onFailed(String msg);
    }

    public interface ShowListener {
        void onShown();

        void onClicked();

        void onClosed(boolean watched);
    }

    private final boolean rewarded;
    private AlertDialog dialog;
    private long played;
    private long resumedAt = -1;

    private PlaceholderAd(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public static void load(Context context, final boolean rewarded, final LoadListener listener) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    listener.onLoaded(new PlaceholderAd(rewarded));
                } else {
                    listener.onFailed("广告加载失败：网络不可用");
                }
            }
        });
    }

    public void show(Activity activity, final ShowListener listener) {
        TextView body = new TextView(activity);
        body.setText(rewarded ? "激励视频广告（占位，播放" + PLAY_MILLIS / 1000 + "秒）" : "插屏广告（占位）");
        body.setPadding(48, 48, 48, 48);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked();
            }
        });
        dialog = new AlertDialog.Builder(activity).setTitle("广告").setView(body).setNegativeButton("关闭", null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                pause();
                listener.onClosed(!rewarded || played >= PLAY_MILLIS);
            }
        });
        dialog.show();
        resume();
        listener.onShown();
    }

    /** Stops the play clock (the app left the front). */
    public void pause() {
        if (resumedAt >= 0) {
            played += SystemClock.uptimeMillis() - resumedAt;
            resumedAt = -1;
        }
    }

    /** Runs the play clock again while the ad shows. */
    public void resume() {
        if (dialog != null && dialog.isShowing() && resumedAt < 0) {
            resumedAt = SystemClock.uptimeMillis();
        }
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
