/*
 * Acts as a single shared facade between the game and a channel SDK, reached through the
 * MultiSdkInterface that MultiSdkInterfaceImpl supplies, and adds local bookkeeping around each
 * call. gameInit must run first. It stores the activity and init callback, then either starts
 * StartActivity when the game-use-sdk flag is 0, or fetches sdkapi, initialises it and starts a
 * background activation request that retries with growing waits. Login, pay, account and exit
 * calls return silently while sdkapi is null; otherwise they post to the UI thread and wrap the
 * caller's callback to update the login flag, the stored token or user-action records. Lifecycle
 * calls forward directly.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.api.MultiSdkInterfaceImpl;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.control.LoginBeforePayUtil;
import com.meltavio.sdk.library.data.DataRecordWorker;
import com.meltavio.sdk.library.data.event.AppUserActionMaster;
import com.meltavio.sdk.library.roleinfo.RoleInfoWorker;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.GameChannelUtil;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.sdk.library.utils.LogServerUtil;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.RepeatTimeUtil;
import com.meltavio.sdk.library.utils.StatusFlagUtil;
import com.meltavio.sdk.library.worker.ShareWorker;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.common.StartActivity;
import com.meltavio.sdk.v3.suspension.SupensionConfig;
import com.meltavio.sdk.v3.suspension.SuspensionActivityWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MultiSdkHandler implements IMultiSdkHandler {
	private static final String TAG = "MultiSdkHandler";
	/**
	 * Volatile is what makes the double-checked locking in getInstance work: without it, another
	 * thread could see a reference to a partly constructed object.
	 */
	private static volatile MultiSdkHandler instance = null;
	/**
	 * Stays null until the SDK branch of gameInit, or meltavioInit, assigns it. Many methods below
	 * use it as their gate and do nothing while it is null.
	 */
	private MultiSdkInterface sdkapi;

	private SdkResultCallBack initSdkResultCallBack;
	private Activity activity;

	private MultiSdkHandler() {
	}

	/**
	 * Checks once without a lock for the fast path, then again inside the lock, so two threads
	 * racing on the first call still create only one instance.
	 */
	public static MultiSdkHandler getInstance() {
		if (instance == null) {
			synchronized (MultiSdkHandler.class) {
				if (instance == null) {
					instance = new MultiSdkHandler();
				}
			}
		}
		return instance;
	}

	/***
	 * 游戏初始化
	 */
	@Override
	public void gameInit(Activity act, final String appid, final String appkey,
                         final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "-----------gameInit--------------");
		// Kept in fields so meltavioInit can repeat the SDK setup later with the same activity and
		// callback.
		activity = act;
		initSdkResultCallBack = sdkResultCallBack;
		// A value of 0 skips the channel SDK entirely, so sdkapi is not set here and the guarded
		// methods below stay inert.
		if (AppUtil.getGameUseSdk(act) == 0) {//不使用sdk
			Intent intent = new Intent(activity,StartActivity.class);
			activity.startActivity(intent);
			// Data recording starts only when a tracking appid is configured; the channel id goes
			// along with it.
			if (AppUtil.getDataRecordTrackingAppid(activity) != null) {
				DataRecordWorker.getInstance().init(activity.getApplication(),
						AppUtil.getDataRecordTrackingAppid(activity),
						AppUtil.getChannelId(activity));
			}
		} else {
			try {
				// Device ids are stored before the interface is fetched, and the new id is also
				// copied into CacheHandler, so both are in place when sdkapi.gameInit runs.
				AppUtil.setDeviceId(activity);
				AppUtil.setNewDeviceId(activity);
				CacheHandler.getInstance().setNewDeviceId(AppUtil.getNewDeviceId(activity));
				sdkapi = MultiSdkInterfaceImpl.getInstance().getMultiSdkInterface();
				sdkapi.gameInit(sdkResultCallBack);
				// Runs only if sdkapi.gameInit returned without throwing; an exception there skips
				// the activation request.
				doSdkActive();
			} catch (Exception e) {
				// A failure is printed, reaches the init callback and leaves sdkapi as it was.
				// Role info setup below still runs.
				e.printStackTrace();
				sdkResultCallBack.onFailture(0, "初始化失败");
			}
			RoleInfoWorker.getInstance().init(activity);
		}

		/* 极光推送 */
		if (!TextUtils.isEmpty(AppUtil.getJPUSH_Appkey(activity))) {
			MultiLogUtil.i(TAG, "-----------JPush-init--------------");
			JPushInterface.init(activity);
			JPushInterface.setDebugMode(true);
		}
	}

	/***
	 * handmobi初始化
	 */
	public void meltavioInit() {
		// Repeats the SDK branch of gameInit without the activation request or StartActivity. It
		// reads the activity and callback fields that gameInit stores, so gameInit must have run
		// before; otherwise the failure path would call onFailture on a null callback.
		try {
			AppUtil.setDeviceId(activity);
			AppUtil.setNewDeviceId(activity);
			CacheHandler.getInstance().setNewDeviceId(AppUtil.getNewDeviceId(activity));
			sdkapi = MultiSdkInterfaceImpl.getInstance().getMultiSdkInterface();
			sdkapi.gameInit(initSdkResultCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			initSdkResultCallBack.onFailture(0, "初始化失败");
		}
		RoleInfoWorker.getInstance().init(activity);
	}

	/**
	 * 极光设置别名
	 */
	public void setAlias(Activity context, int sequence,String alias) {
		// Does nothing when no JPush app key is configured, matching the guard gameInit uses
		// before JPushInterface.init.
		if (!TextUtils.isEmpty(AppUtil.getJPUSH_Appkey(context))) {
			MultiLogUtil.i(TAG, "-----------setAlias--------------");
			JPushInterface.setAlias(context, sequence, alias);
		}
	}


	/***
	 * 获取在线客服 H5网页
	 * @param mActivity
	 */
	public void getOnlineService(Activity mActivity) {
		// Delegates to HandV3Sdk and does not depend on sdkapi being set.
		HandV3Sdk.getInstance().getOnlineService(mActivity);
	}

	/***
	 * sdk 激活
	 */
	private int repeatNum;
	private void doSdkActive() {
		MultiLogUtil.i(TAG, "-----------doSdkActive-------------");
		LogFileUtil.getInstance().write2File("=========doActive", 0);
		// Runs requestSdkActive on a new thread so gameInit returns without waiting on request
		// setup.
		new Thread(new Runnable() {
            @Override
            public void run() {
                requestSdkActive();
            }
        }).start();
	}
	private void requestSdkActive(){
		AppUtil.setIsActive(activity, false);
		if (AppUtil.getIsActive(activity)) {
			return;
		}
		// Gathers app identity, device identifiers, screen metrics and time; numeric values are
		// turned into strings with "" + before being put.
		RequestParams logparams = new RequestParams();
		logparams.put("appid", AppUtil_OuterAccess.getHmAppid(activity));
		logparams.put("appkey", AppUtil_OuterAccess.getHmAppKey(activity));
		logparams.put("deviceId", AppUtil_OuterAccess.getDeviceId(activity));
		logparams.put("version", AppUtil_OuterAccess.getSdkVersion(activity));
		logparams.put("brand", AppUtil_OuterAccess.getBrand());
		logparams.put("model", AppUtil_OuterAccess.getModel());
		logparams.put("os", "" + AppUtil_OuterAccess.getOs(activity));
		logparams.put("wpi", "" + AppUtil_OuterAccess.getWpi(activity));
		logparams.put("hpi", "" + AppUtil_OuterAccess.getHpi(activity));
		logparams.put("imei", AppUtil_OuterAccess.getIMEI(activity));
		logparams.put("imsi", AppUtil_OuterAccess.getIMSI(activity));
		logparams.put("sysversion", "" + AppUtil_OuterAccess.getSysversion());
		logparams.put("time", AppUtil_OuterAccess.getTimestamp());
		logparams.put("channelId", AppUtil.getChannelId(activity));
		logparams.put("oaid", DeviceConfig.getUnionDeviceId());// 获取oaid
		logparams.put("androidId", DeviceConfig.getAndroidId(activity));//设备的androidId
		
		// Tracking data is attached only when the data-record switch equals exactly 1.
		if(AppUtil.getIsDoOpenDataRecord(activity)==1){
			logparams.put("track_data", DataRecordWorker.getInstance().getTrackingioJSONObject_active(activity));
		}
	
		// The Handler is bound to the main looper, so handleMessage runs on the UI thread. what ==
		// 1 means the request got a response; any other value is handled as a network failure and
		// retried.
		AppUtil_OuterAccess.doAppHttpClientPost(AppConfig.BASE_URL + "/api/active", logparams, new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 1) {
							LogFileUtil.getInstance().write2File("=======doActive 激活请求成功", 0);
							repeatNum = 0;
							try {
								MultiLogUtil.i(TAG, "handleMessage: "+msg.obj.toString());

								JSONObject jsonObj = new JSONObject(
										msg.obj.toString());
								MultiLogUtil.i(TAG, jsonObj.toString());
								int state = jsonObj.getInt("state");
								// Only state 1 marks the device active. Any other state, or a body
								// that fails to parse, is logged and not retried, because retries
								// happen only in the failure branch.
								if (state == 1) {
									AppUtil.setIsActive(activity, true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							LogFileUtil.getInstance().write2File("=======doActive 激活网络异常  重请次数:"+repeatNum, 0);
							// Each retry waits on a new thread, never on the main thread. Example:
							// the first failure raises repeatNum from 0 to 1, sleeps
							// getSleepTime(1), then calls requestSdkActive again. The ninth
							// failure raises it to 9, and because that is above 8 the thread
							// returns after its sleep. That gives at most eight retries, nine
							// requests in all, unless a success resets the count.
							new Thread() {
								@Override
								public void run() {
									try {
										repeatNum++;
										Thread.sleep(RepeatTimeUtil.getSleepTime(repeatNum));
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (repeatNum > 8) {
										return;
									}
									requestSdkActive();
								}
							}.start();
						}
					}
				});
	}
	/**
	 * 登陆SDK
	 */
	@Override
	public void gameLogin(final Activity activity, final int selectType,
                          final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "-----------gameLogin called.-------------");

		// 登陆trace 1
		AppUtil_OuterAccess.getHmLoginTrace().onBefore(activity);
		LogUtil.i("test2", "gamelogin   finish  logintrace onBefore");

		LogFileUtil.getInstance().write2File("gameLogin called", 0);

		// With sdkapi null the call returns without touching sdkResultCallBack, so the caller gets
		// no answer.
		if (sdkapi != null) {
			// The background thread only logs the in-game flag; the SDK login itself is posted
			// back to the UI thread.
			new Thread() {
				@Override
				public void run() {
					LogUtil.i("test2", "StatusFlagUtil.getInstance()"
							+ ".getFlagIngame()="
							+ StatusFlagUtil.getInstance().getFlagIngame());

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sdkapi.gameLogin(activity, selectType, new SdkResultCallBack() {
											@Override
											public void onSuccess(Bundle bundle) {
												// The finish-login flag set here is what gamePay
												// reads to decide whether to force a login first.
												LoginBeforePayUtil.setIsFinishLogin(true);
												sdkResultCallBack.onSuccess(bundle);
											}

											@Override
											public void onFailture(int code,
                                                                   String msg) {
												LoginBeforePayUtil
														.setIsFinishLogin(false);
												Log.e("====", "onFailture：" + msg);
												sdkResultCallBack.onFailture(code, msg);
												AppUtil_OuterAccess
														.getHmLoginTrace()
														.onAfter(activity,msg);

											}
										});
						}
					});
				}
			}.start();
		}
	}

	/***
	 * 游戏中切换账号，游戏中点击切换按钮时调用
	 */
	@Override
	public void setSwitchAccountListener(final Activity activity,
                                         final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG,
				"------------setSwitchAccountListener called.---------------");
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdkapi.setSwitchAccountListener(activity, new SdkResultCallBack() {
								
								@Override
								public void onSuccess(Bundle bundle) {
									// The stored token is cleared to an empty string before the
									// caller hears of the account switch.
									AppUtil.setToken(activity, "");
									sdkResultCallBack.onSuccess(bundle);
								}

								@Override
								public void onFailture(int code, String msg) {
									sdkResultCallBack.onFailture(code, msg);
								}
							});
				}
			});
		}
	}

	/**
	 * 游戏中切换帐号，游戏中点击切换按钮时调用
	 */
	@Override
	public void changeAcount(final Activity activity,
                             final SdkResultCallBack callBack) {
		MultiLogUtil.i(TAG, "------------changeAcount called.--------------");
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdkapi.changeAccount(activity, new SdkResultCallBack() {
						@Override
						public void onSuccess(Bundle bundle) {
							// Same rule as the switch listener: clear the stored token, then
							// forward success.
							AppUtil.setToken(activity, "");
							callBack.onSuccess(bundle);
						}

						@Override
						public void onFailture(int code, String msg) {
							callBack.onFailture(code, msg);
						}
					});
				}
			});
		}
	}

	/***
	 * 游戏充值
	 * 
	 * @param activity
	 * @param goodId
	 *            商品id
	 * @param goodName
	 *            商品名称
	 * @param money
	 *            钱
	 * @param object
	 *            下单平台返回的object
	 * @param sid
	 *            渠道服区id
	 * @param sname
	 *            渠道服区名称
	 * @param payType
	 *            支付类型
	 * @param noLogin
	 *            是否强制登录，1表示不强制登录，0表示强制登录
	 * @param sdkResultCallBack
	 */
	@Override
	public void gamePay(final Activity activity, final String goodId,
                        final String goodName, final double money, final String object,
                        final String sid, final String sname, final int payType,
                        final int noLogin, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "-----------gamePay called.------------" + money
				+ "---是否登录过:" + LoginBeforePayUtil.getIsFinishLogin(activity)
				+ "--noLogin--" + noLogin);
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Example: with noLogin 0 and no finished login, sdkapi.gameLogin runs with
					// selectType 0. On success the flag is set and gamePay is re-entered; the flag
					// is now true, so it goes straight to payment and records the purchase. On
					// failure sdkapi.gamePay is called with the caller's own callback, so no
					// purchase record is made for that payment.
					if (noLogin == 0) {// 是否强制登录，1表示不强制登录，0表示强制登录
						if (!LoginBeforePayUtil.getIsFinishLogin(activity)) {
							sdkapi.gameLogin(activity, 0,
									new SdkResultCallBack() {

										@Override
										public void onSuccess(Bundle bundle) {
											LoginBeforePayUtil
													.setIsFinishLogin(true);
											// 玩家成功登录后进行支付
											MultiSdkHandler.this.gamePay(activity, goodId,
													goodName, money, object,
													sid, sname, payType,
													noLogin, sdkResultCallBack);
										}

										@Override
										public void onFailture(int code,
												String msg) {
											LoginBeforePayUtil
													.setIsFinishLogin(false);
											// 强制登录，登录失败也进行游戏支付
											sdkapi.gamePay(activity, goodId,
													goodName, money, object,
													sid, sname, payType,
													noLogin, sdkResultCallBack);
										}
									});
							// Returning here keeps payment from starting a second time while the
							// forced login is still pending.
							return;
						}
					}
					sdkapi.gamePay(activity, goodId, goodName, money, object, sid, sname, payType, noLogin, new SdkResultCallBack() {
								@Override
								public void onSuccess(Bundle bundle) {
									// The caller is told first, then the purchase is recorded as
									// user action 13 with quantity "1". The double is turned into
									// text by concatenation, so a money value of 6 becomes "6.0".
									sdkResultCallBack.onSuccess(bundle);
									// 订单成功执行
									HashMap<String, String> payMap = new HashMap<String, String>();
									payMap.put("content_type", "");// 商品种类
									payMap.put("content_id", goodId);// 商品id
									payMap.put("content_name", goodName);// 商品名称
									payMap.put("content_num", "1");// 商品数量
									payMap.put("pay_channel", "");
									payMap.put("pay_currency", "");
									payMap.put("pay_amount", money + "");
									payMap.put("pay_is_success", "1");
									AppUserActionMaster.getInstance()
											.setUserAction(
													13,
													payMap);
								}

								@Override
								public void onFailture(int code, String msg) {
									sdkResultCallBack.onFailture(code, msg);
								}
							});
				}
			});
		}
	}

	/***
	 * 游戏中直接回到登录页面
	 */
	@Override
	public void setBackToGameLoginListener(final Activity activity,
                                           final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "setBackToGameLoginListener called.");
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdkapi.setBackToGameLoginListener(activity, new SdkResultCallBack() {
						
						@Override
						public void onSuccess(Bundle bundle) {
							// Going back to the login page clears the stored token before success
							// is forwarded.
							AppUtil.setToken(activity, "");
							sdkResultCallBack.onSuccess(bundle);
						}
						
						@Override
						public void onFailture(int code, String msg) {
							sdkResultCallBack.onFailture(code, msg);
						}
					});
				}
			});
		}
	}

	/***
	 * 游戏内玩家点击退出游戏
	 */
	@Override
	public void showExitDialog(final Activity activity,
                               final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "------------showExitDialog called.--------------");
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdkapi.showExitDialog(activity, new SdkResultCallBack() {
						@Override
						public void onSuccess(Bundle bundle) {
							// A confirmed exit clears the finish-login flag, so the next gamePay
							// with noLogin 0 forces a login again.
							LoginBeforePayUtil.setIsFinishLogin(false);
							sdkResultCallBack.onSuccess(bundle);
						}

						@Override
						public void onFailture(int code, String msg) {
							sdkResultCallBack.onFailture(code, msg);
						}
					});
				}
			});
		}
	}

	@Override
	public void onStart(Activity activity) {
		MultiLogUtil.i(TAG, "------------onStart called.------------");
		if (sdkapi != null) {
			sdkapi.onStart(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		MultiLogUtil.i(TAG, "onRestart called.");
		if (sdkapi != null) {
			sdkapi.onRestart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		MultiLogUtil.i(TAG, "-----------onResume called.-------------");
		if (sdkapi != null) {
			// Resume is recorded as activity action 111 before forwarding; onPause records 112.
			// Both happen only when sdkapi is set.
			AppUserActionMaster.getInstance().setActivityAction(activity, 111, null);
			sdkapi.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		MultiLogUtil.i(TAG, "------------onPause called.-----------");
		if (sdkapi != null) {
			AppUserActionMaster.getInstance().setActivityAction(activity, 112, null);
			sdkapi.onPause(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		MultiLogUtil.i(TAG, "-----------------onStop called.---------------");
		if (sdkapi != null) {
			// Sends an entry tagged "Hand" to the log server. The content is the activity's class
			// name plus ":onStop", or just "onStop" when no activity is given.
			gameLogger("Hand",
					activity != null ? activity.getClass().getName() + ":onStop" : "onStop");
			sdkapi.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		MultiLogUtil.i(TAG, "--------------onDestroy called.-----------");
		if (sdkapi != null) {
			// Same logging pattern as onStop, with the ":onDestroy" suffix.
			gameLogger("Hand",
					activity != null ? activity.getClass().getName() + ":onDestroy" : "onDestroy");
			sdkapi.onDestroy(activity);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		MultiLogUtil.i(TAG, "-------------onActivityResult called.-------------");
		if (sdkapi != null) {
			// Forwards unchanged; the request and result codes are interpreted by the channel SDK.
			sdkapi.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		MultiLogUtil.i(TAG, "--------------onNewIntent called.--------------");
		if (sdkapi != null) {
			sdkapi.onNewIntent(activity, intent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void submitRoleInfo(HashMap hashMap) {
		MultiLogUtil.i(TAG, "-----------submitRoleInfo called.----------------");
		// Unlike the lifecycle methods there is no null check, so sdkapi must already be set. The
		// map goes to the channel SDK first and then to RoleInfoWorker, which gameInit's SDK
		// branch initialises.
		sdkapi.submitRoleInfo(hashMap);
		RoleInfoWorker.getInstance().submitRoleInfo(hashMap);
	}

	@Override
	public void goToForum(final Activity activity,
			final HashMap<String, String> params,
			final SdkResultCallBack resultCallBack) {
		// Forwards straight to the channel SDK and needs sdkapi to be set.
		sdkapi.goToForum(activity,params,resultCallBack);
	}

	public void gameLogger(String tag, String content) {
		// All server log entries from this class go through here; onStop and onDestroy call it.
		LogServerUtil.getInstance().submit(tag, content);
	}

	/***
	 * 设置支付订单监听
	 */
	public void setPayOrderListener(final Activity activity, final Map<String, String> payOrderInfo, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG,"setPayOrderListener");
		// The callback is kept in a single static slot, so each call replaces the listener set by
		// the one before.
		AppUtil_OuterAccess.singlePayOrderListener = sdkResultCallBack;
	}

	/***
	 * 查询订单支付状态
	 */
	public void queryPayOrder(Activity activity, final Map<String, String> payInfo, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG,"queryPayOrder");
	}


	@Override
	public void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title, String description, String webPageUrl, String shareIconName, String shareIconPath, SdkResultCallBack sdkResultCallBack) {

	}

	public void gameShare(final int isShareBySdk, final int shareScene, final int shareType, final Activity activity, final String title,
                          final String description, final String webPageUrl, final String shareIconName, final String shareIconPath,
                          final HashMap<String, String> extraMap,final SdkResultCallBack callBack) {
		MultiLogUtil.i(TAG, "-----------gameShare-------");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A value of 3 hands the share to the channel SDK without extraMap. Values 0, 1
				// and 2 go to ShareWorker with extraMap. Any other value does nothing, and the
				// callback is never called.
				if (isShareBySdk == 3) {
					sdkapi.gameShare(isShareBySdk,shareScene,shareType,activity,title,description,webPageUrl,shareIconName,shareIconPath,callBack);
				}else if (isShareBySdk ==0 || isShareBySdk ==1 || isShareBySdk ==2){
					ShareWorker.getInstance().execute(isShareBySdk,shareScene,shareType,activity,title,description,webPageUrl,shareIconName,shareIconPath,extraMap,callBack);
				}
			}
		});
	}

	@Override
	public void goToMarket(Activity activity, String appPackageName, SdkResultCallBack callBack) {

	}

	@Override
	public String getGamePublishChannel(Activity activity) {
		// Reads the channel through GameChannelUtil and does not depend on sdkapi.
		return GameChannelUtil.getGamePublishChannel(activity);
	}

	/***
	 * 实名认证-提交实名认证信息
	 * @param activity
	 * @param idCard
	 * @param name
	 * @param resultCallBack
	 */
	@Override
	public void setUserIdCardListener(Activity activity, String idCard, String name, SdkResultCallBack resultCallBack) {
		// Forwards the id card number and name unchanged; sdkapi must already be set.
		sdkapi.setUserIdCardListener(activity,idCard,name,resultCallBack);
	}

	/***
	 * 实名认证
	 * @param activity
	 * @param params
	 * @param resultCallBack
	 */
	@Override
	public void goToUserIdCardInputDialog(final Activity activity, final HashMap<String, String> params, final SdkResultCallBack resultCallBack) {
		// Only the activity and callback reach the channel SDK.
		sdkapi.goToUserIdCardInputDialog(activity, resultCallBack);
	}

	/***
	 * 执行绑定功能
	 * @param activity
	 * @param bindingType 要绑定的登录类型
	 * @param sdkResultCallBack SDK回调原样返回
	 */
	public void bindingLoginType(final Activity activity, final Integer bindingType, SdkResultCallBack sdkResultCallBack) {
		// Delegates to HandV3Sdk, which passes the callback through unchanged, and does not need
		// sdkapi.
		HandV3Sdk.getInstance().bindingLoginType(activity, bindingType, sdkResultCallBack);
	}

	/***
	 * 将事件转交给渠道SDK
	 * @param eventName
	 * @param info
	 */
	public void onHandEvent(String eventName, Bundle info) {
		// Passes the event name and bundle straight to the channel SDK; sdkapi must already be
		// set.
		sdkapi.onHandEvent(eventName,info);
	}

	/***
	 * 获取极光appkey和secret
	 * @param activity
	 * @param type
	 * @return string appkey或secret
	 */
	public String getJGAppKeyAndScrect(Activity activity,String type) {

		// The type argument doubles as the result. For "JPUSH_APPKEY" or "JPUSH_Secret" it becomes
		// that application meta-data value, which is null when the key is absent. Any other
		// non-empty text becomes "非指定参数", and null or empty becomes the text "null". If the
		// package lookup throws, the original type text is returned.
		if (type != null && !"".equals(type)) {
			try {
				if(type.equals("JPUSH_APPKEY") || type.equals("JPUSH_Secret") ){
					ApplicationInfo appInfo = activity.getPackageManager()
							.getApplicationInfo(activity.getPackageName(),
									PackageManager.GET_META_DATA);
					type = appInfo.metaData.getString(type);

				}else {
					type = "非指定参数";
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			type = "null";
		}

		return type;
	}

	/***
	 * 打开注销账号页面
	 * @param activity
	 */
	public void onAccountShowDown(Activity activity) {
		Intent mIntent = new Intent();
		// The intent names SuspensionActivityWeb directly, and its action,
		// SupensionConfig.ZHUXIAO, is the only other data it carries.
		mIntent.setComponent(new ComponentName(activity, SuspensionActivityWeb.class));
		//注销Action
		mIntent.setAction(SupensionConfig.ZHUXIAO);
		activity.startActivity(mIntent);
	}
}
