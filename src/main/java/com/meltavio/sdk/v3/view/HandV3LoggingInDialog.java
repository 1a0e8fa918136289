/*
 * Non-cancellable dialog naming the account being logged in; its switch button passes the dialog
 * itself to the registered listener, so the listener can dismiss it, and does nothing while none
 * is set.
 */
package com.meltavio.sdk.v3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meltavio.sdk.v3.utils.Utils;

/**
 * "Logging in" dialog: the account's name and a switch-account button.
 */
public class HandV3LoggingInDialog extends Dialog {
    private final TextView mAccount;
    private OnSwitchAccountListener mListener;

    public interface OnSwitchAccountListener {
        void onClick(HandV3LoggingInDialog loggingInDialog);
    }

    public HandV3LoggingInDialog(Context context) {
        super(context);
        setContentView(Utils.getIdentifier("hand_v3_dialog_logging_in", "layout"));
        // The back key and outside taps cannot close it; only code, such as the listener, can.
        setCancelable(false);
        mAccount = findViewById(Utils.getIdentifier("hand_v3_logging_in_account", "id"));
        findViewById(Utils.getIdentifier("hand_v3_logging_in_switch", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(HandV3LoggingInDialog.this);
                }
            }
        });
    }

    public void setListener(OnSwitchAccountListener listener) {
        mListener = listener;
    }

    public void setAccount(String name) {
        // For example "tom" is shown as "tom 正在登录...".
        mAccount.setText(name + " 正在登录...");
    }
}
