/*
 * WeChat login that passes the activity and the caller's result callback unchanged to
 * WxLoginWorker's shared instance.
 */
package com.meltavio.sdk.cp.mqyy;

import android.app.Activity;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.dengluzhuce.login.wx.WxLoginWorker;
import com.meltavio.sdk.library.rule.ILogin;

public class LoginByWx implements ILogin {

	@Override
	public void login(Activity activity, SdkResultCallBack sdkResultCallBack) {
		WxLoginWorker.getInstance().login(activity, sdkResultCallBack);
	}
}
