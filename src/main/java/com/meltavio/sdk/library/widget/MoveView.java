/*
 * Builds the floating ball as an image view placed at the vertical centre of the left or right
 * edge, and tells a drag from a tap by itself. onTouchEvent consumes down, move and up: a gesture
 * that stays within the touch slop ends in performClick, which starts SuspensionActivity, while a
 * longer one moves the ball by translation. The side comes from the static set through
 * setShowViewInitPositionAnimation, or from AppUtil while that static is still negative.
 */
package com.meltavio.sdk.library.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltavio.sdk.library.suspension.SuspensionActivity;
import com.meltavio.sdk.library.utils.AppUtil;

/**
 * 悬浮球: a ball on the activity's content that the finger can drag; a tap opens the user centre
 * (SuspensionActivity).
 */
public class MoveView extends ImageView {
    /** 1: left edge, 0: right edge; -1 until set, then AppUtil's isLeft decides. */
    private static int sInitPosition = -1;

    private float downX, downY, startX, startY;
    private boolean moved;

    public static void setShowViewInitPositionAnimation(int position) {
        sInitPosition = position;
    }

    public MoveView(final Activity activity) {
        super(activity);
        setImageResource(AppUtil.getIdByName("hand_icon_move", "mipmap", activity.getPackageName(), activity));
        // Example: sInitPosition 0 puts the ball on the right; -1 falls back to the stored flag,
        // where 1 means left and any other value right.
        int left = sInitPosition >= 0 ? sInitPosition : AppUtil.getIsLeft(activity);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | (left == 1 ? Gravity.LEFT : Gravity.RIGHT)));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, SuspensionActivity.class));
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A move past the touch slop is a drag, not a tap.
                if (Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // Once set, moved stays true for the rest of the gesture, so drifting back
                    // under the slop does not turn it into a tap; e.g. dx 10 and dy 5 against a
                    // slop of 8 sum to 15, which is more than 8, so it is a drag.
                    moved = true;
                }
                if (moved) {
                    setTranslationX(startX + dx);
                    setTranslationY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
