/*
 * A waiting dialog built in code rather than from a layout: a padded linear layout holding a
 * spinner and a text. The one cancelable flag governs both the back key and taps outside the
 * dialog.
 */
package com.meltavio.sdk.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog: a spinner and "请稍候...".
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("请稍候...");
        layout.addView(text);
        setContentView(layout);
    }
}
