/*
 * Maps a login type from SdkGameParam to the matching login dialog singleton; LoginByTourist uses
 * it to find its tip view.
 */
package com.meltavio.sdk.cp.mqyy.view;

import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.sdk.library.rule.IView;

public class LoginViewWorker {

	private static String TAG = LoginViewWorker.class.getSimpleName();

	private static LoginViewWorker INSTANCE = new LoginViewWorker();

	private LoginViewWorker() {
	}

	public static LoginViewWorker getInstance() {
		return INSTANCE;
	}

	/**
	 * The tourist, WeChat and phone types each return the same shared instance on every call. Any
	 * other type returns null, so callers must check before calling show.
	 */
	public IView get(Integer loginType) {

		if (SdkGameParam.LOGIN_TOURIST == loginType) { // 游客
			return LoginViewTourist.getInstance();
		} else if (SdkGameParam.LOGIN_WX == loginType) { // 微信
			return LoginViewWx.getInstance();
		} else if (SdkGameParam.LOGIN_PHONE == loginType) { // 手机
			return LoginViewPhone.getInstance();
		} else {
			return null;
		}

	}

}
