/*
 * A splash screen built in code: one centred black-on-white text view that finishes the activity
 * on any tap.
 */
package com.meltavio.sdk.v3.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 启动页：游戏不使用SDK时显示，点击关闭
 */
public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("点击进入游戏");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen closes; nothing else is started from here.
                finish();
            }
        });
        setContentView(view);
    }
}
