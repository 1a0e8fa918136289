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
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.dengluzhuce.activity.LoginActivity;
import com.meltavio.sdk.library.dengluzhuce.login.wx.WxLoginWorker;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.view.HandV3LoggingInDialog;
import com.shouxin.mqyy.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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
    /** What the login callback got: bundles on success, "fail:code:msg" on failure. */
    private final List<Object> results = new ArrayList<Object>();
    private final SdkResultCallBack cb = new SdkResultCallBack() {
        @Override
        public void onSuccess(Bundle bundle) {
            results.add(bundle);
        }

        @Override
        public void onFailture(int code, String msg) {
            results.add("fail:" + code + ":" + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        AppConfig.BASE_URL = server.baseUrl();
        HandV3AppConfig.sIsChangeAccount = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (ShadowDialog.getLatestDialog() != null) { // let the entry screen's 2 s timer end within this test
            Thread.sleep(2100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /** Installs WeChat's package and asks it to log in; returns what was sent to WeChat. */
    public static Intent loginWithWeChat(Activity game, SdkResultCallBack cb) {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        WxLoginWorker.getInstance().login(game, cb);
        return shadowOf(game).getNextStartedActivity();
    }

    /** Plays WeChat's reply: starts WXEntryActivity with the SendAuth.Resp extras. */
    public static WXEntryActivity reply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WXEntryActivity.class, it).setup().get();
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 250 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Cursor accountRows() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(WxLoginModel.DB_NAME, 0, null);
        return db.rawQuery("SELECT username, token FROM account WHERE wx_app_id=?", new String[]{"wxdemo0001&&wxdemosecret0001"});
    }

    @Test
    public void notInstalledFailsElseTheReplyLogsInANewUserAndCloses() throws Exception {
        WxLoginWorker.getInstance().login(game, cb);
        assertEquals("fail:0:未安装微信", results.remove(0));

        Intent sent = loginWithWeChat(game, cb);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req();
        req.fromBundle(sent.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_OK, server.wx.authorize("o1", "小明"));
        waitFor(2);
        assertEquals("registration notice first", 6, ((Bundle) results.get(0)).getInt("code"));
        Bundle b = (Bundle) results.get(1);
        WxApi.Account account = server.wx.users.get("o1");
        assertEquals(1, b.getInt("code"));
        assertEquals(account.userid, b.getString("userid"));
        assertEquals(account.token, b.getString("token"));
        assertEquals(account.username, b.getString("username"));
        assertEquals(GameServer.APP_ID, b.getString("appid"));
        assertEquals("小明", b.getString("thirdName"));
        assertEquals(103, b.getInt("loginWay"));
        Cursor row = accountRows();
        assertTrue(row.moveToFirst());
        assertEquals(account.token, row.getString(1));

        HandV3LoggingInDialog dialog = (HandV3LoggingInDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView name = dialog.findViewById(R.id.hand_v3_logging_in_account);
        assertTrue(name.getText().toString().contains(account.username));
        assertFalse(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertTrue(entry.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelAndDenialFailAndClose() {
        loginWithWeChat(game, cb);
        WXEntryActivity cancelled = reply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        WXEntryActivity denied = reply(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("fail:1:取消登陆", results.get(0));
        assertEquals("fail:1:登录失败", results.get(1));
        assertTrue(cancelled.isFinishing() && denied.isFinishing());
    }

    @Test
    public void aCodeWorksOnceAndAReturningUserKeepsOneRow() throws Exception {
        loginWithWeChat(game, cb);
        String code = server.wx.authorize("o2", "老王");
        reply(BaseResp.ErrCode.ERR_OK, code);
        waitFor(2);
        results.clear();
        reply(BaseResp.ErrCode.ERR_OK, code);
        waitFor(1);
        assertEquals("fail:1:微信授权码无效或已使用", results.remove(0));

        reply(BaseResp.ErrCode.ERR_OK, server.wx.authorize("o2", "老王"));
        waitFor(1);
        assertEquals("no registration notice", 1, ((Bundle) results.get(0)).getInt("code"));
        Cursor rows = accountRows();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(server.wx.users.get("o2").token, rows.getString(1));
    }

    @Test
    public void switchAccountOpensTheLoginScreen() throws Exception {
        loginWithWeChat(game, cb);
        WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_OK, server.wx.authorize("o3", "小李"));
        waitFor(2);
        HandV3LoggingInDialog dialog = (HandV3LoggingInDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.hand_v3_logging_in_switch).performClick();
        assertTrue(HandV3AppConfig.sIsChangeAccount);
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertFalse("the delay no longer closes it", entry.isFinishing());
    }
}
