/*
 * Robolectric tests of the WeChat login path. WxLoginWorker.login fails at once when no
 * com.tencent.mm package is installed; otherwise it sends an auth request to that package. The
 * tests then play WeChat's reply by starting WXEntryActivity with a serialized SendAuth.Resp. The
 * entry screen exchanges the code with the server's wx endpoints, reports through the callback,
 * saves the token in the local account table and shows a logging-in dialog. That dialog closes the
 * entry screen after 2 s unless the user switches account.
 */
package com.meltavio.sdk.v3.login.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.sdk.cp.mqyy.LoginByPhone;
import com.meltavio.sdk.cp.mqyy.LoginByTourist;
import com.meltavio.sdk.cp.mqyy.LoginWorker;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.dengluzhuce.activity.LoginActivity;
import com.meltavio.sdk.library.dengluzhuce.login.wx.WxLoginWorker;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.view.HandV3LoggingInDialog;
import com.shouxin.mqyy.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.GameServer;
import stubserver.WxApi;

@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {
    private GameServer server;
    private Activity game;
    private final List<Object> results = new ArrayList<Object>(); // bundles, or "code:msg" failures
    private final SdkResultCallBack cb = new SdkResultCallBack() {
        public void onSuccess(Bundle bundle) {
            results.add(bundle);
        }

        public void onFailture(int code, String msg) {
            results.add(code + ":" + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        AppConfig.BASE_URL = server.baseUrl();
        // The switch test sets this static flag to true; resetting it here keeps that from leaking
        // into later tests.
        HandV3AppConfig.sIsChangeAccount = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (ShadowDialog.getLatestDialog() != null) { // the entry screen's 2 s timer ends within this test
            Thread.sleep(2100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /** Installs WeChat, logs in through it and returns what went to WeChat. */
    private Intent loginWithWeChat() {
        // Installing a package named com.tencent.mm in the shadow package manager is what lets
        // login go on to WeChat; without it login fails at once.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wx);
        WxLoginWorker.getInstance().login(game, cb);
        return shadowOf(game).getNextStartedActivity();
    }

    /** Plays WeChat's reply (errCode 0 = ok) and waits for the callback's count of results. */
    private WXEntryActivity reply(int errCode, String code, int results) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes the response in the extras form the open SDK reads back, so
        // WXEntryActivity parses it as a real reply.
        resp.toBundle(extras);
        Intent it = new Intent(game, WXEntryActivity.class).putExtras(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, it).setup().get();
        // Waits up to 250 rounds of 20 ms, about 5 s, idling the main looper each round so results
        // posted there get delivered. The count is the total expected so far in the test, not what
        // this reply adds.
        for (int i = 0; i < 250 && this.results.size() < results; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return entry;
    }

    private Cursor accountRows() {
        // Reads the saved tokens straight from the SQLite database named by WxLoginModel.DB_NAME,
        // matching rows by the app's key string.
        return game.openOrCreateDatabase(WxLoginModel.DB_NAME, 0, null).rawQuery(
                "SELECT token FROM account WHERE wx_app_id=?", new String[]{"wxdemo0001&&wxdemosecret0001"});
    }

    @Test
    public void notInstalledFailsElseTheReplyLogsInANewUserAndCloses() throws Exception {
        WxLoginWorker.getInstance().login(game, cb);
        // The failure arrives synchronously, with no waiting; removing it makes the reply's
        // results start at index 0.
        assertEquals("0:未安装微信", results.remove(0));
        Intent sent = loginWithWeChat();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));

        WXEntryActivity entry = reply(0, server.wx.authorize("o1", "小明"), 2);
        // A new user gets two bundles: code 6 first, then code 1 carrying the account.
        assertEquals("registration notice", 6, ((Bundle) results.get(0)).getInt("code"));
        Bundle b = (Bundle) results.get(1);
        WxApi.Account a = server.wx.users.get("o1");
        assertEquals(1, b.getInt("code"));
        // One concatenation checks six fields: userid, token and username from the server's
        // record, then appid 10001, name 小明 and loginWay 103.
        assertEquals(a.userid + a.token + a.username + "10001小明103", b.getString("userid") + b.getString("token")
                + b.getString("username") + b.getString("appid") + b.getString("thirdName") + b.getInt("loginWay"));
        Cursor row = accountRows();
        assertTrue(row.moveToFirst() && a.token.equals(row.getString(0)));

        HandV3LoggingInDialog dialog = (HandV3LoggingInDialog) ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.hand_v3_logging_in_account);
        assertTrue(dialog.isShowing() && name.getText().toString().contains(a.username));
        assertFalse(entry.isFinishing());
        // The entry screen stays open while the dialog shows; advancing the main looper 2000 ms
        // runs the delayed close, which finishes it and dismisses the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertTrue(entry.isFinishing() && !dialog.isShowing());
    }

    @Test
    public void cancelAndDenialFailAndClose() throws Exception {
        loginWithWeChat();
        // Counts are cumulative: -2 gives the first result and -4 the second, and both finish the
        // entry screen.
        assertTrue(reply(-2, null, 1).isFinishing());
        assertTrue(reply(-4, null, 2).isFinishing());
        assertEquals("[1:取消登陆, 1:登录失败]", results.toString());
    }

    @Test
    public void aCodeWorksOnceAndAReturningUserKeepsOneRow() throws Exception {
        loginWithWeChat();
        String code = server.wx.authorize("o2", "老王");
        reply(0, code, 2);
        // Reusing the code is rejected, giving index 2 after the two results of the first login.
        reply(0, code, 3);
        assertEquals("1:微信授权码无效或已使用", results.get(2));
        // A fresh code for the same openid yields one bundle with code 1, and the table still
        // holds one row with the newest token.
        reply(0, server.wx.authorize("o2", "老王"), 4);
        assertEquals("no registration notice", 1, ((Bundle) results.get(3)).getInt("code"));
        Cursor rows = accountRows();
        assertTrue(rows.getCount() == 1 && rows.moveToFirst() && server.wx.users.get("o2").token.equals(rows.getString(0)));
    }

    @Test
    public void switchAccountOpensTheLoginScreen() throws Exception {
        loginWithWeChat();
        WXEntryActivity entry = reply(0, server.wx.authorize("o3", "小李"), 2);
        HandV3LoggingInDialog dialog = (HandV3LoggingInDialog) ShadowDialog.getLatestDialog();
        // Clicking switch sets the flag, dismisses the dialog and starts LoginActivity; the last
        // check shows it also cancels the 2 s close.
        dialog.findViewById(R.id.hand_v3_logging_in_switch).performClick();
        assertTrue(HandV3AppConfig.sIsChangeAccount && !dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertFalse("the delay no longer closes it", entry.isFinishing());
    }

    @Test
    public void loginWorkerGivesTheLoginOfEachKind() {
        LoginWorker worker = LoginWorker.getInstance();
        assertTrue(worker.get(SdkGameParam.LOGIN_TOURIST) instanceof LoginByTourist);
        assertTrue(worker.get(SdkGameParam.LOGIN_PHONE) instanceof LoginByPhone);
        // Kind 0 has no login, so get returns null; the WeChat kind fails like WxLoginWorker when
        // WeChat is absent.
        assertNull(worker.get(0));
        worker.get(SdkGameParam.LOGIN_WX).login(game, cb);
        assertEquals("0:未安装微信", results.get(0));
    }
}
