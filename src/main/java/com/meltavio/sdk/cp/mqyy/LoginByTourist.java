/*
 * Tourist login. login keeps the activity and the caller's callback in fields, then queues a
 * ServerLoginTouristTask on ServerWorker. The server result is forwarded to the caller first.
 * After a success, if the cache reports that the tourist has no bound phone, the tourist tip
 * dialog is opened on the UI thread.
 */
package com.meltavio.sdk.cp.mqyy;

import android.app.Activity;
import android.os.Bundle;

import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.sdk.cp.mqyy.view.LoginViewWorker;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.rule.ILogin;
import com.meltavio.sdk.library.server.ServerLoginTouristTask;
import com.meltavio.sdk.library.server.ServerWorker;
import com.meltavio.sdk.library.storage.CacheHandler;

public class LoginByTourist implements ILogin {

	/**
	 * Set by login and read later by the server callback. A second login on the same instance
	 * replaces both.
	 */
	private Activity activity;
	private SdkResultCallBack sdkResultCallBack;

	@Override
	public void login(Activity activity, SdkResultCallBack sdkResultCallBack) {
		this.activity = activity;
		this.sdkResultCallBack = sdkResultCallBack;
		sendServer();
	}

	private void sendServer() {

		ServerLoginTouristTask serverLoginTouristTask = new ServerLoginTouristTask(activity, new SdkResultCallBack() {
			@Override
			public void onSuccess(Bundle message) {
				sdkResultCallBack.onSuccess(message);
				//没有绑定手机才弹出提示,已经绑定则不需要
				if (!CacheHandler.getInstance().isTouristBindPhone() ) {
					showTip(message);
				}
			}

			@Override
			public void onFailture(int errCode, String errMsg) {
				sdkResultCallBack.onFailture(errCode, errMsg);
			}
		});
		ServerWorker.getInstance().interQueue(serverLoginTouristTask).exec();
	}

	private void showTip(final Bundle message) {

		// Posted to the UI thread because the dialog is built from inside the server callback. The
		// tip's own callback has empty bodies, so its outcome is not passed on to the login
		// caller.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginViewWorker.getInstance().get(SdkGameParam.LOGIN_TOURIST).show(activity, new SdkResultCallBack() {
					@Override
					public void onSuccess(Bundle message) {

					}

					@Override
					public void onFailture(int errCode, String errMsg) {

					}
				});
			}
		});

	}

}
