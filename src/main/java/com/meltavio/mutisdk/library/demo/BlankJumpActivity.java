/*
 * Near-empty activity whose layout is found by resource name at runtime instead of through R. It
 * shows a toast when the back key is pressed but still lets the default back handling run.
 */
package com.meltavio.mutisdk.library.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;

public class BlankJumpActivity extends Activity{

    private boolean isNotFirst;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppUtil_OuterAccess.getIdByName("hand_layout_multi_demo_activity_blankjump", "layout", getPackageName(), this));

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode== KeyEvent.KEYCODE_BACK){
            Toast.makeText(BlankJumpActivity.this, "返回键", Toast.LENGTH_LONG).show();

        }
        // Passing the event on keeps the normal back behaviour after the toast.
        return super.onKeyDown(keyCode, event);

    }

}
