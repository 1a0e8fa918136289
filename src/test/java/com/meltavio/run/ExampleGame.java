/*
 * Runs the library's game-side flow in one activity: initialize, log in as a tourist once init
 * succeeds, then pay once login succeeds. Each call is made inside the previous step's onSuccess,
 * so a step only starts after the one before it reports success. Every outcome is appended as a
 * line to a TextView, which is the whole content view. The lifecycle overrides forward resume,
 * pause, stop and destroy to the same shared MultiSdkHandler.
 */
package com.meltavio.run;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meltavio.mutisdk.library.game.MultiSdkHandler;
import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;

/**
 * README's example: a game screen using the library (init, login, pay, lifecycle). It writes
 * each result on the screen. ExampleRun plays it.
 */
public class ExampleGame extends Activity {
    /**
     * One handler instance serves every call below, so the lifecycle calls reach the same object
     * that ran init, login and pay.
     */
    private final MultiSdkHandler sdk = MultiSdkHandler.getInstance();
    private TextView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        results = new TextView(this);
        setContentView(results);
        sdk.gameInit(this, "10001", "demoappkey0001", new Result("init") {
            @Override
            public void onSuccess(Bundle bundle) {
                // The anonymous subclass overrides Result.onSuccess, so this super call is what
                // writes the "init: ok" line before login starts.
                super.onSuccess(bundle);
                // ExampleGame.this is needed because a bare this here would be the callback
                // object, not the activity.
                sdk.gameLogin(ExampleGame.this, SdkGameParam.LOGIN_TOURIST, new Result("login") {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        super.onSuccess(bundle);
                        // goodId, goodName, money, role, server id, server name, payType, noLogin
                        sdk.gamePay(ExampleGame.this, "gem60", "60钻石", 6, "role1", "1", "一区", 0, 0, new Result("pay"));
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down, the handler is called before the framework method. onResume uses the
        // opposite order.
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    private class Result implements SdkResultCallBack {
        private final String what;

        Result(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            // A step's line carries a name only when its bundle has a "username" key. Without one
            // it reads like "pay: ok " with a trailing space. The bundle is dereferenced, so the
            // library must pass a non-null one.
            results.append(what + ": ok " + (bundle.containsKey("username") ? bundle.getString("username") : "") + "\n");
        }

        @Override
        public void onFailture(int code, String msg) {
            // Only the message is shown; the failure code is dropped.
            results.append(what + ": failed, " + msg + "\n");
        }
    }
}
