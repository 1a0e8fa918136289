/*
 * Base for one server request: a subclass builds its form in run and calls post, which shows a
 * wait dialog on the UI thread and sends the form to AppConfig.BASE_URL plus the path. The reply
 * comes back on the activity's main looper, where the dialog is closed and the JSON body checked:
 * state 1 passes its data object to the subclass's onData, while other replies and errors toast a
 * message and call onFailture. The activity and callback given to the constructor serve both
 * steps.
 */
package com.meltavio.sdk.library.server;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.app.AppHttpClient;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.ToastUtils;
import com.meltavio.sdk.library.widget.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the server, run by ServerWorker; the result goes to sdkResultCallBack.
 */
public abstract class ServerTask {

    protected String TAG = getClass().getSimpleName();
    protected Activity activity;
    protected SdkResultCallBack sdkResultCallBack;
    private ProgressDialog progressDialog;

    public ServerTask(Activity _activity, SdkResultCallBack sdkResultCallBack) {
        this.activity = _activity;
        this.sdkResultCallBack = sdkResultCallBack;
    }

    protected void showProgressBar() {
        progressDialog = new ProgressDialog(activity,
                AppUtil.getIdByName("hand_WaitProgressDialog", "style", activity.getPackageName(), activity), false);
        progressDialog.show();
    }

    protected void closeProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public abstract void run();

    /**
     * Posts the form with the progress bar up. A state-1 body's data goes to onData; anything
     * else is toasted and reported to the callback as a failure.
     */
    protected void post(final String path, final RequestParams params) {
        // Dialogs must be shown on the UI thread, so the whole request starts there even when run
        // is called from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                AppHttpClient.loginpost(AppConfig.BASE_URL + path, params, new Handler(activity.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        closeProgressBar();
                        // Only what 1 is taken as a reply body in msg.obj; any other value is a
                        // transport failure, reported with code -1.
                        if (msg.what != 1) {
                            fail(-1, "网络异常");
                            return;
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(msg.obj.toString());
                            LogUtil.i(TAG, path + " state: " + jsonObj.opt("state"));
                            // Example: {"state":1,"data":{...}} goes to onData;
                            // {"state":0,"msg":"x"} toasts "x" and fails with code 0. A
                            // JSONException thrown inside onData also lands in the catch below and
                            // is reported as -1.
                            if (jsonObj.getInt("state") == 1) {
                                onData(jsonObj.getJSONObject("data"));
                            } else {
                                fail(0, jsonObj.optString("msg"));
                            }
                        } catch (JSONException e) {
                            fail(-1, "数据异常");
                        }
                    }
                });
            }
        });
    }

    /**
     * The default does nothing, so a subclass that does not override it never calls the callback
     * on success.
     */
    protected void onData(JSONObject data) throws JSONException {
    }

    private void fail(int code, String msg) {
        ToastUtils.showToast(activity, msg);
        sdkResultCallBack.onFailture(code, msg);
    }
}
