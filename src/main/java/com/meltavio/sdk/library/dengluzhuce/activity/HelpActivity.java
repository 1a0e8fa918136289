/*
 * Shows one of two text resources in a titleless help layout, chosen by an intent extra.
 */
package com.meltavio.sdk.library.dengluzhuce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.meltavio.sdk.library.utils.AppUtil;

/**
 * Shows the help page ("intent" = "help") or the service terms ("serviceItem"); back returns to
 * the register screen when "from" is "register".
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppUtil.getIdByName("hand_activity_help", "layout", getPackageName(), this));
        // Any other value, or a missing extra, selects the service terms.
        String page = "help".equals(getIntent().getStringExtra("intent")) ? "hand_help_text" : "hand_service_item_text";
        TextView content = findViewById(AppUtil.getIdByName("id_help_content", "id", getPackageName(), this));
        // Passes a string resource id, so the text comes from the app's resources.
        content.setText(AppUtil.getIdByName(page, "string", getPackageName(), this));
    }

    @Override
    public void onBackPressed() {
        if ("register".equals(getIntent().getStringExtra("from"))) {
            // Starts a fresh register screen before super finishes this one, so back leads there
            // rather than to whatever was underneath.
            startActivity(new Intent(this, RegisterActivity.class));
        }
        super.onBackPressed();
    }
}
