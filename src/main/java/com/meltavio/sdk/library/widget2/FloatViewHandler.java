package com.meltavio.sdk.library.widget2;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.widget.MoveView;

/**
 * Puts the floating ball (MoveView) on the activity that resumes and takes it off when it pauses.
 * One ball at a time.
 */
public class FloatViewHandler {
    private static FloatViewHandler instance;
    private MoveView moveView;

    public static synchronized FloatViewHandler getInstance() {
        if (instance == null) {
            instance = new FloatViewHandler();
        }
        return instance;
    }

    /** Shows the ball on the activity unless the show switch (the server's sfw) is 0. */
    public void onResume(Activity activity) {
        int show = AppUtil.getIsShowMoveView(activity);
        LogUtil.i("FloatViewHandler", "onResume isShowMoveView=" + show);
        if (show == 0) {
            return;
        }
        hide();
        moveView = new MoveView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(moveView);
    }

    public void onPause(Activity activity) {
        if (moveView != null && moveView.getContext() == activity) {
            hide();
        }
    }

    /** Takes the ball off whatever activity it is on. */
    public void hide() {
        if (moveView != null && moveView.getParent() != null) {
            ((ViewGroup) moveView.getParent()).removeView(moveView);
        }
        moveView = null;
    }
}
