/*
 * Singleton IView that LoginViewWorker returns for the phone login type. The private constructor
 * means every lookup gets the same instance.
 */
package com.meltavio.sdk.cp.mqyy.view;

import android.app.Activity;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.rule.IView;

public class LoginViewPhone implements IView {

	private static String TAG = LoginViewPhone.class.getSimpleName();

	private static LoginViewPhone INSTANCE = new LoginViewPhone();

	private LoginViewPhone() {
	}

	public static LoginViewPhone getInstance() {
		return INSTANCE;
	}

	@Override
	public void show(Activity activity, SdkResultCallBack sdkResultCallBack) {

	}
}
