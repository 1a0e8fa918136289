/*
 * Phone login strategy that LoginWorker builds for SdkGameParam.LOGIN_PHONE through the ILogin
 * interface.
 */
package com.meltavio.sdk.cp.mqyy;

import android.app.Activity;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.rule.ILogin;

public class LoginByPhone implements ILogin {

	@Override
	public void login(Activity activity, SdkResultCallBack sdkResultCallBack) {

	}
	
}
