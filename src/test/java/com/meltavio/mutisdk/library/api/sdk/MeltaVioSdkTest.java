/*
 * Robolectric tests of MeltaVioSdk and HandV3Sdk against a GameServer started before and stopped
 * after each test, with AppConfig.BASE_URL pointed at it. They cover init and forced update,
 * tourist, account and WeChat logins with account switching, logout from the user centre, the
 * cashier and its payment results, the exit dialog, real-name checks, role reporting, service
 * pages and binding. Results land in Rec, which waitFor polls while running the main looper, and
 * next builds each screen the game starts from its intent.
 */
package com.meltavio.mutisdk.library.api.sdk;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltavio.mutisdk.library.demo.BlankJumpActivity;
import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.dengluzhuce.activity.LoginActivity;
import com.meltavio.sdk.library.suspension.SuspensionActivity;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.wxapi.WXEntryActivity;
import com.meltavio.sdk.v3.suspension.SupensionConfig;
import com.meltavio.sdk.v3.suspension.SuspensionActivityWeb;
import com.shouxin.mqyy.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import stubserver.AccountApi;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MeltaVioSdkTest {
    /** Results: bundles, or "code:msg" for failures. */
    static class Rec extends ArrayList<Object> implements SdkResultCallBack {
        /**
         * Success adds the Bundle and failure a string such as "0:未支付", so tests tell them apart
         * by type and position.
         */
        public void onSuccess(Bundle b) { add(b); }
        public void onFailture(int code, String msg) { add(code + ":" + msg); }
    }

    private GameServer server;
    private Activity game;
    private MeltaVioSdk sdk;
    private final Rec cb = new Rec();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        AppConfig.BASE_URL = server.baseUrl();
        // Static flags are cleared so each test starts with no forced update and no pending
        // account switch.
        HandV3AppConfig.forcedUpdate = 0;
        HandV3AppConfig.sIsChangeAccount = false;
        game = Robolectric.buildActivity(BlankJumpActivity.class).setup().get();
        AppUtil.setDeviceId(game); // as MultiSdkHandler.gameInit does first
        AppUtil.setNewDeviceId(game);
        sdk = new MeltaVioSdk(game);
        // tom with password pw1234 is the account logInAsTom types in.
        server.account.users.put("tom", new AccountApi.User("100900", "tom", "pw1234"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 250 rounds of a 20 ms sleep plus a looper idle, about 5 s, stopping once r holds n
     * entries; returns entry n counted from 1, and if it never arrived the get throws and fails
     * the test there.
     */
    private static Object waitFor(Rec r, int n) throws InterruptedException {
        for (int i = 0; i < 250 && r.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return r.get(n - 1);
    }

    /**
     * Takes the next intent the game started, checks its target class and builds that screen from
     * the intent so its action and extras arrive.
     */
    private <T extends Activity> T next(Class<T> cls) {
        Intent it = shadowOf(game).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last URL loaded into the web view, parsed for path and query.
     */
    private static Uri page(SuspensionActivityWeb web) {
        return Uri.parse(shadowOf((WebView) web.findViewById(R.id.hand_v3_web_wv)).getLastLoadedUrl());
    }

    private void logInAsTom(LoginActivity login) {
        ((TextView) login.findViewById(R.id.id_login_userName)).setText("tom");
        ((TextView) login.findViewById(R.id.id_login_password)).setText("pw1234");
        tap(login.findViewById(R.id.btn_login));
    }

    @Test
    public void gameInitReportsAndANewerVersionForcesTheUpdate() throws Exception {
        sdk.gameInit(cb);
        // Same version as the server: the init reports success with no dialog.
        assertTrue(waitFor(cb, 1) instanceof Bundle);
        assertNull("same version: no update", ShadowDialog.getLatestDialog());

        // The server now offers version 2 as a forced update with a download URL on the same
        // server.
        server.platform.lastVer = 2;
        server.platform.forcedUpdate = 1;
        server.platform.verName = "2.0";
        server.platform.downUrl = server.baseUrl() + "/game.apk";
        sdk.gameInit(cb);
        assertTrue(waitFor(cb, 2) instanceof Bundle);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(update).getMessage().toString().contains("2.0"));
        // The hidden negative button leaves no way to dismiss the update.
        assertEquals(View.GONE, update.getButton(BUTTON_NEGATIVE).getVisibility());
        tap(update.getButton(BUTTON_POSITIVE));
        assertEquals(server.platform.downUrl, shadowOf(game).getNextStartedActivity().getDataString());
        // With the update pending, login is refused with a toast and opens nothing.
        sdk.gameLogin(game, 0, cb);
        assertEquals("需要更新包，无法登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        // This path makes init fail, reported as code 0 in entry 3.
        AppConfig.BASE_URL = server.baseUrl() + "/none";
        sdk.gameInit(cb);
        assertEquals("0:网络异常，初始化失败", waitFor(cb, 3));
    }

    @Test
    public void touristAndAccountScreenLoginsReachTheCallback() throws Exception {
        sdk.gameLogin(game, SdkGameParam.LOGIN_TOURIST, cb);
        // A tourist's username starts with "游客".
        assertTrue(((Bundle) waitFor(cb, 1)).getString("username").startsWith("游客"));
        // Mode 0 opens LoginActivity; the token reported matches the one the server holds for tom.
        sdk.gameLogin(game, 0, cb);
        logInAsTom(next(LoginActivity.class));
        String token = ((Bundle) waitFor(cb, 2)).getString("token");
        assertEquals(server.account.users.get("tom").token, token);
    }

    @Test
    public void afterWeChatSwitchAccountTheNextLoginGoesToTheSwitchListener() throws Exception {
        Rec switched = new Rec();
        sdk.setSwitchAccountListener(game, switched);
        PackageInfo wx = new PackageInfo();
        // Registering this package makes WeChat count as installed, so LOGIN_WX starts an intent
        // to it.
        wx.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wx);
        sdk.gameLogin(game, SdkGameParam.LOGIN_WX, cb);
        shadowOf(game).getNextStartedActivity(); // to WeChat; its reply:
        SendAuth.Resp resp = new SendAuth.Resp();
        // The response carries a code issued by the server's wx part and is delivered to
        // WXEntryActivity as extras; the login result has code 1.
        resp.code = server.wx.authorize("o7", "小张");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
        assertEquals(1, ((Bundle) waitFor(cb, 1)).getInt("code"));

        // Switch on the logging-in dialog, then a login as tom, goes to the switch listener; the
        // game's login callback stays at one entry and sIsChangeAccount ends false.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.hand_v3_logging_in_switch));
        logInAsTom(next(LoginActivity.class));
        assertTrue(waitFor(switched, 1) instanceof Bundle);
        assertEquals("the game's login callback heard only the first", 1, cb.size());
        assertFalse(HandV3AppConfig.sIsChangeAccount);
        Thread.sleep(2100); // the entry screen's 2 s timer ends within this test
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changeAccountLogsInAgainAndBackToLoginIsTheUserCentreLogout() {
        AppUtil.setToken(game, "t1");
        sdk.changeAccount(game, cb);
        // changeAccount empties the stored token and opens LoginActivity for a new login.
        assertEquals("", AppUtil.getToken(game));
        next(LoginActivity.class);

        sdk.setBackToGameLoginListener(game, cb);
        SuspensionActivity centre = Robolectric.buildActivity(SuspensionActivity.class).setup().get();
        WebView web = centre.findViewById(R.id.hand_suspension_wb);
        // The page-start event for the user-centre URL comes before the bridge call;
        // backToGamaLogin then reports a Bundle whose back is "注销成功".
        shadowOf(web).getWebViewClient().onPageStarted(web, server.baseUrl() + "/user/userCenter.action", null);
        ((SuspensionActivity.GiftInterface) shadowOf(web).getJavascriptInterface("usercenter")).backToGamaLogin();
        assertEquals("注销成功", ((Bundle) cb.get(0)).getString("back"));
    }

    @Test
    public void gamePayOpensTheCashierAndReportsItsResult() {
        // The order fields reach the cashier URL as query strings; money 6 arrives as "6.0", and
        // the two trailing arguments are not checked here.
        sdk.gamePay(game, "g1", "元宝", 6, "role1", "s1", "一区", 2, 1, cb);
        SuspensionActivityWeb cashier = next(SuspensionActivityWeb.class);
        Uri url = page(cashier);
        assertEquals("/h5/pay", url.getPath());
        for (String kv : "goodId=g1 goodName=元宝 money=6.0 object=role1 serverId=s1 sname=一区 payType=2".split(" ")) {
            // Rebuilds each pair from its key and the URL's value, for example "money=" plus
            // "6.0", and compares it whole.
            assertEquals(kv, kv.replaceAll("=.*", "=") + url.getQueryParameter(kv.replaceAll("=.*", "")));
        }
        // Closing without a page result reports "0:未支付" to the pay callback only.
        tap(cashier.findViewById(R.id.hand_v3_web_close));
        assertTrue(cashier.isFinishing());
        assertEquals("0:未支付", cb.get(0));

        Rec orders = new Rec();
        AppUtil_OuterAccess.singlePayOrderListener = orders;
        sdk.gamePay(game, "g2", "月卡", 30, "role1", "s1", "一区", 2, 1, cb);
        cashier = next(SuspensionActivityWeb.class);
        WebView web = cashier.findViewById(R.id.hand_v3_web_wv);
        ((SuspensionActivityWeb.PayInterface) shadowOf(web).getJavascriptInterface("handpay")).payResult(1, "支付成功");
        assertTrue(cashier.isFinishing());
        assertEquals("支付成功", ((Bundle) cb.get(1)).getString("msg"));
        assertEquals("g2", ((Bundle) orders.get(0)).getString("goodId"));
        // Two entries, not three: report cleared payCallBack, so the finish after the page result
        // added no "未支付"; the order listener got the order's extras.
        assertEquals(2, cb.size());
        // Cleared so later tests see no order listener.
        AppUtil_OuterAccess.singlePayOrderListener = null;
    }

    @Test
    public void exitDialogExitsOrCancels() {
        sdk.showExitDialog(game, cb);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE));
        sdk.showExitDialog(game, cb);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEGATIVE));
        // Confirm reports a Bundle; cancel reports "0:取消退出".
        assertTrue(cb.get(0) instanceof Bundle);
        assertEquals("0:取消退出", cb.get(1));
    }

    @Test
    public void realNameGivesAgeAndGenderOrTheServersMessage() throws Exception {
        // Expected age is this year minus 2000; the first ID should give gender 1 and the later
        // one 2.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        sdk.setUserIdCardListener(game, "110105200001010016", "张三", cb);
        Bundle ok = (Bundle) waitFor(cb, 1);
        assertEquals(age + " 1", ok.getInt("age") + " " + ok.getInt("gender"));
        sdk.setUserIdCardListener(game, "110105200001010017", "张三", cb);
        // An ID differing only in its last digit gets the server's error as code 0.
        assertEquals("0:身份证号码有误", waitFor(cb, 2));

        sdk.goToUserIdCardInputDialog(game, cb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.hand_v3_realname_submit));
        // An empty submit only toasts and adds no result.
        assertEquals("姓名和身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.hand_v3_realname_name)).setText("李四");
        ((TextView) dialog.findViewById(R.id.hand_v3_realname_idcard)).setText("110105200001010024");
        tap(dialog.findViewById(R.id.hand_v3_realname_submit));
        assertEquals(2, ((Bundle) waitFor(cb, 3)).getInt("gender"));
        // A valid submit reports entry 3 and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void roleReportServicePagesAndBinding() throws Exception {
        HashMap<String, String> role = new HashMap<String, String>();
        role.put("roleId", "r1");
        sdk.submitRoleInfo(role);
        // Role reporting is asynchronous and reaches the server without the looper running, so
        // this polls the server's list for up to 250 rounds of 20 ms.
        for (int i = 0; i < 250 && server.platform.roles.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("r1", server.platform.roles.get(0).get("roleId"));

        HandV3Sdk.getInstance().getOnlineService(game);
        assertEquals("/h5/kefu", page(next(SuspensionActivityWeb.class)).getPath());
        // The cancel page is opened by action directly, without the SDK.
        Intent cancel = new Intent(game, SuspensionActivityWeb.class).setAction(SupensionConfig.ZHUXIAO);
        assertEquals("/h5/zhuxiao", page(Robolectric.buildActivity(SuspensionActivityWeb.class, cancel).setup().get()).getPath());

        // The binding dialog's prompt mentions real-name verification for BINDING_PHONE_IDCARD.
        HandV3Sdk.getInstance().bindingLoginType(game, SdkGameParam.BINDING_PHONE_IDCARD, cb);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) bind.findViewById(R.id.id_textview_prompt)).getText().toString().contains("实名认证"));
        tap(bind.findViewById(R.id.id_iv_close)); // frees the shared dialog
    }
}
