/*
 * Picks the ILogin strategy for a login type taken from SdkGameParam.
 */
package com.meltavio.sdk.cp.mqyy;

import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.sdk.library.rule.ILogin;

public class LoginWorker {

	private static String TAG = LoginWorker.class.getSimpleName();

	private static LoginWorker INSTANCE = new LoginWorker();

	private LoginWorker() {
	}

	public static LoginWorker getInstance() {
		return INSTANCE;
	}

	/**
	 * Builds a new object on each call, unlike LoginViewWorker's shared views. An unknown type
	 * returns null, so callers must check before calling login.
	 */
	public ILogin get(Integer loginType) {

		if (SdkGameParam.LOGIN_TOURIST == loginType) { // 游客
			return new LoginByTourist();
		} else if (SdkGameParam.LOGIN_WX == loginType) { // 微信
			return new LoginByWx();
		} else if (SdkGameParam.LOGIN_PHONE == loginType) { // 手机
			return new LoginByPhone();
		} else {
			return null;
		}

	}
}
