/*
 * Drives the MultiSdkHandler singleton against a GameServer that is started before each test, with
 * AppConfig.BASE_URL pointed at it. Each call reports through Rec, a list of Bundles or 'code:msg'
 * strings. waitFor polls that list, or one of the server's recorded request collections, and idles
 * the main looper between polls so results from background threads are delivered. Dialogs are
 * answered with tap, app meta-data is edited through meta, and xiaomi puts a XiaoMISdk into the
 * handler's private sdkapi field. setUp also clears the login-before-pay flag, so each test starts
 * logged out for payment.
 */
package com.meltavio.mutisdk.library.game;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavio.mutisdk.library.api.sdk.XiaoMISdk;
import com.meltavio.mutisdk.library.demo.BlankJumpActivity;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.control.LoginBeforePayUtil;
import com.meltavio.sdk.library.data.DataRecordWorker;
import com.meltavio.sdk.library.dengluzhuce.activity.LoginActivity;
import com.meltavio.sdk.library.suspension.SuspensionActivity;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.v3.common.StartActivity;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.wxapi.WXEntryActivity;
import com.meltavio.sdk.v3.suspension.SupensionConfig;
import com.meltavio.sdk.v3.suspension.SuspensionActivityWeb;
import com.shouxin.mqyy.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import stubserver.AccountApi;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MultiSdkHandlerTest {
    /** Results: bundles (with the token stored when they came), or "code:msg". */
    class Rec extends ArrayList<Object> implements SdkResultCallBack {
        /**
         * The token is read when the success arrives and saved in the bundle as storedToken. Tests
         * can therefore check what was stored before the game heard of the result.
         */
        public void onSuccess(Bundle b) { b.putString("storedToken", AppUtil.getToken(game)); add(b); }
        /**
         * A failure becomes one string, for example '101:取消登录', so it can be compared with
         * assertEquals.
         */
        public void onFailture(int code, String msg) { add(code + ":" + msg); }
    }

    private final MultiSdkHandler sdk = MultiSdkHandler.getInstance();
    private GameServer server;
    private Activity game;
    private final Rec cb = new Rec();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        AppConfig.BASE_URL = server.baseUrl();
        LoginBeforePayUtil.setIsFinishLogin(false);
        game = Robolectric.buildActivity(BlankJumpActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One poll step: a 20 ms sleep lets background threads progress, then the main looper runs
     * what they posted.
     */
    private void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the n-th result, request or order. */
    private <T> T waitFor(Collection<T> c, int n) throws InterruptedException {
        // Polls for up to 250 steps, about five seconds. The collection is then copied into a list
        // so that a map's values() can be indexed too. If fewer than n items have arrived, get(n -
        // 1) throws and the test fails.
        for (int i = 0; i < 250 && c.size() < n; i++) idle();
        return new ArrayList<T>(c).get(n - 1);
    }

    private void tap(int button) throws InterruptedException {
        // Waits until the latest dialog is a showing AlertDialog, then clicks the given button.
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++) idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private void meta(String key, String value) throws Exception {
        // Edits the meta-data that this app's package info returns, so later reads of keys such as
        // HM_APPID or HM_APPKEY see the new value.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    private void init() throws Exception {
        sdk.gameInit(game, GameServer.APP_ID, GameServer.APP_KEY, cb);
        assertTrue(waitFor(cb, 1) instanceof Bundle);
        // The init result is cleared so that waitFor(cb, 1) in each test counts that test's own
        // first result.
        cb.clear();
    }

    /** The Xiaomi channel's build: multiproperty names XiaoMISdk. */
    private void xiaomi() throws Exception {
        // sdkapi is private, so it is replaced by reflection.
        java.lang.reflect.Field f = MultiSdkHandler.class.getDeclaredField("sdkapi");
        f.setAccessible(true);
        f.set(sdk, new XiaoMISdk(game));
    }

    private Bundle miLogin(int n) throws Exception {
        sdk.gameLogin(game, 0, cb);
        // The adapter's login asks through an AlertDialog, which is answered with its positive
        // button. n is the running count of results, because cb is not cleared between logins.
        tap(BUTTON_POSITIVE);
        return (Bundle) waitFor(cb, n);
    }

    @Test
    public void gameInitStoresIdsInitsTheAdapterAndPush() throws Exception {
        init();
        assertFalse(AppUtil.getNewDeviceId(game).isEmpty());
        // Activation finishes in the background, so isActive is polled before the server's
        // active-device set is checked.
        for (int i = 0; i < 250 && !AppUtil.getIsActive(game); i++) idle();
        assertTrue(server.channel.activeDevices.contains(AppUtil.getDeviceId(game)));
        assertSame(game.getApplication(), JPushInterface.getInitContext());
        sdk.setAlias(game, 3, "u100");
        assertEquals("u100", JPushInterface.getAlias());
        assertEquals("jpushdemosecret", sdk.getJGAppKeyAndScrect(game, "JPUSH_Secret"));
        assertEquals("非指定参数", sdk.getJGAppKeyAndScrect(game, "HM_APPID"));
        // The JPush secret key returns its meta-data value, HM_APPID returns '非指定参数', and an empty
        // key returns the text 'null'.
        assertEquals("null", sdk.getJGAppKeyAndScrect(game, ""));
        sdk.meltavioInit();
        assertTrue(waitFor(cb, 1) instanceof Bundle);
    }

    @Test
    public void gameInitWithTheSdkOffOpensTheStartPageAndRecordsData() throws Exception {
        meta("HM_GAME_USE_SDK", "0");
        sdk.gameInit(game, GameServer.APP_ID, GameServer.APP_KEY, cb);
        // With HM_GAME_USE_SDK set to '0', gameInit must open StartActivity and still fill the
        // tracking data's appid.
        assertEquals(StartActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals("trackdemo", DataRecordWorker.getInstance().getTrackingioJSONObject(game).getString("appid"));
    }

    @Test
    public void meltavioTouristLoginSetsThePayLoginFlag() throws Exception {
        init();
        sdk.gameLogin(game, SdkGameParam.LOGIN_TOURIST, cb);
        assertTrue(((Bundle) waitFor(cb, 1)).getString("username").startsWith("游客"));
        assertTrue(LoginBeforePayUtil.getIsFinishLogin(game));
    }

    @Test
    public void xiaomiLoginIsCheckedByTheServerAndCancelIsTraced() throws Exception {
        xiaomi();
        AppUtil.setIsDoOpenLogUpload(game, 1);
        sdk.gameLogin(game, 0, cb);
        // Cancelling gives code 101. With log upload on, the cancel text must reach the server's
        // log by its third line, and the pay-login flag stays off.
        tap(BUTTON_NEGATIVE);
        assertEquals("101:取消登录", waitFor(cb, 1));
        assertTrue(waitFor(server.log.lines, 3).toString().contains("取消登录"));
        assertFalse(LoginBeforePayUtil.getIsFinishLogin(game));

        Bundle b = miLogin(2);
        assertEquals(GameServer.APP_ID, b.getString("appid"));
        // The server keeps a map from each token it issued to a user id, so the returned userid
        // must match the entry for the returned token.
        assertEquals(server.channel.tokens.get(b.getString("token")), b.getString("userid"));
        assertEquals(b.getString("token"), b.getString("storedToken"));
        assertTrue(b.getString("username").startsWith("小米用户"));
        assertTrue(LoginBeforePayUtil.getIsFinishLogin(game));

        // After HM_APPID is changed, the same login must fail with '0:登录失败'.
        meta("HM_APPID", "otherapp");
        sdk.gameLogin(game, 0, cb);
        tap(BUTTON_POSITIVE);
        assertEquals("0:登录失败", waitFor(cb, 3));
    }

    @Test
    public void xiaomiPayLogsInFirstPlacesASignedOrderAndRecordsThePurchase() throws Exception {
        xiaomi();
        // With no login yet, pay first shows the login dialog. The order then reaches the server
        // with money 6.0 and the stored token, but the platform pay still fails, which gives
        // '0:购买失败'.
        sdk.gamePay(game, "g1", "元宝", 6, "role1", "s1", "一区", 2, 0, cb);
        tap(BUTTON_POSITIVE);
        assertEquals("0:购买失败", waitFor(cb, 1));
        Map<String, String> order = waitFor(server.channel.orders.values(), 1);
        assertEquals("6.0 " + AppUtil.getToken(game), order.get("money") + " " + order.get("token"));

        // Pay code 0 makes the next platform pay succeed. The purchase must then be recorded as
        // action 13 with content_id g2 in its JSON data.
        MiCommplatform.getInstance().setNextPayCode(0);
        sdk.gamePay(game, "g2", "月卡", 30, "role1", "s1", "一区", 2, 0, cb);
        assertTrue(waitFor(cb, 2) instanceof Bundle);
        Map<String, String> bought = waitFor(server.channel.actions, 1);
        assertEquals("13", bought.get("action"));
        assertTrue(bought.get("data").contains("\"content_id\":\"g2\""));

        // With a wrong app key the order is refused, so the server still holds only the two
        // earlier orders.
        meta("HM_APPKEY", "wrongkey");
        sdk.gamePay(game, "g3", "月卡", 30, "role1", "s1", "一区", 2, 0, cb);
        assertEquals("0:下单失败", waitFor(cb, 3));
        assertEquals(2, server.channel.orders.size());
    }

    @Test
    public void xiaomiRealNameStatusComesFromTheAgeAndExitCanBeCancelled() throws Exception {
        xiaomi();
        String userid = "", status = "";
        // Each round stores the age under the previous login's userid, starting with ''. It relies
        // on every login returning the same userid, so ages 0, 16 and 30 give statuses -1, 0 and
        // 1.
        for (int age : new int[]{0, 16, 30}) {
            server.channel.ages.put(userid, age);
            userid = miLogin(cb.size() + 1).getString("userid");
            sdk.goToUserIdCardInputDialog(game, null, cb);
            Bundle b = (Bundle) cb.get(cb.size() - 1);
            status += b.getInt("status") + "/" + b.getInt("age") + " ";
        }
        assertEquals("-1/0 0/16 1/30 ", status);

        sdk.showExitDialog(game, cb);
        tap(BUTTON_NEGATIVE);
        // The six results are three logins and three real-name results. Cancelling the exit dialog
        // adds no result and does not finish the activity.
        assertEquals(6, cb.size());
        assertFalse(game.isFinishing());
    }

    @Test
    public void switchingAccountsClearsTheTokenBeforeTheGameHears() throws Exception {
        xiaomi();
        AppUtil.setToken(game, "t1");
        sdk.changeAcount(game, cb);
        idle();
        // The switch must clear the stored token before its callback runs, so storedToken is ''.
        assertEquals("", ((Bundle) cb.get(0)).getString("storedToken"));

        cb.clear();
        init();
        sdk.setSwitchAccountListener(game, cb);
        idle();
        // This flag marks the tourist login as an account switch. Its result must reach the switch
        // listener cb, not the throwaway Rec passed to gameLogin.
        HandV3AppConfig.sIsChangeAccount = true;
        sdk.gameLogin(game, SdkGameParam.LOGIN_TOURIST, new Rec());
        Bundle tourist = (Bundle) waitFor(cb, 1);
        assertEquals("", tourist.getString("storedToken"));
        assertEquals("once the game has heard", tourist.getString("token"), AppUtil.getToken(game));

        AppUtil.setToken(game, "t2");
        sdk.setBackToGameLoginListener(game, cb);
        idle();
        SuspensionActivity centre = Robolectric.buildActivity(SuspensionActivity.class).setup().get();
        WebView web = centre.findViewById(R.id.hand_suspension_wb);
        // The user-centre page start is simulated, then the page's usercenter bridge method is
        // called directly.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.baseUrl() + "/user/userCenter.action", null);
        ((SuspensionActivity.GiftInterface) shadowOf(web).getJavascriptInterface("usercenter")).backToGamaLogin();
        assertEquals("", ((Bundle) waitFor(cb, 2)).getString("storedToken"));
    }

    /** The cashier's page and the channel's role report carry the stored token. */
    private void assertCashierAndRoleReportCarry(String token) throws Exception {
        // With the last argument 1, pay must start the web cashier. Its recorded intent is used to
        // build SuspensionActivityWeb, whose loaded URL is checked.
        sdk.gamePay(game, "g1", "元宝", 6, "role1", "s1", "一区", 2, 1, cb);
        idle();
        Intent pay = shadowOf(game).getNextStartedActivity();
        SuspensionActivityWeb cashier = Robolectric.buildActivity(SuspensionActivityWeb.class, pay).setup().get();
        String url = shadowOf((WebView) cashier.findViewById(R.id.hand_v3_web_wv)).getLastLoadedUrl();
        assertEquals(token, Uri.parse(url).getQueryParameter("token"));
        HashMap<String, String> role = new HashMap<String, String>();
        role.put("roleId", "r1");
        sdk.submitRoleInfo(role);
        assertEquals(token, waitFor(server.channel.roles, 1).get("token"));
    }

    @Test
    public void weChatLoginStoresItsTokenForTheUserCentreCashierAndRoles() throws Exception {
        init();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wx);
        sdk.gameLogin(game, SdkGameParam.LOGIN_WX, cb);
        // The intent sent to WeChat is discarded. The reply is built here with a code that the
        // server's WeChat side issued and is passed to WXEntryActivity as extras.
        shadowOf(game).getNextStartedActivity(); // to WeChat; its reply:
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.wx.authorize("o7", "小张");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
        String token = ((Bundle) waitFor(cb, 1)).getString("token");
        assertEquals(token, AppUtil.getToken(game));
        SuspensionActivity centre = Robolectric.buildActivity(SuspensionActivity.class).setup().get();
        String url = shadowOf((WebView) centre.findViewById(R.id.hand_suspension_wb)).getLastLoadedUrl();
        // The user-centre URL must carry the token as an inner query parameter and end with
        // otherLogin=Y.
        assertTrue(url, url.contains("&token=" + token + "&") && url.endsWith("&otherLogin=Y"));
        assertCashierAndRoleReportCarry(token);
        Thread.sleep(2100); // the entry screen's 2 s timer ends within this test
        idle();
    }

    @Test
    public void changeAcountLeavesTheNewAccountsTokenStored() throws Exception {
        init();
        // A password account is added to the server. The login screen's form then signs in as it,
        // and its server token must be the stored one.
        server.account.users.put("tom", new AccountApi.User("100900", "tom", "pw1234"));
        sdk.gameLogin(game, SdkGameParam.LOGIN_TOURIST, cb);
        waitFor(cb, 1);
        sdk.changeAcount(game, cb);
        idle();
        Intent it = shadowOf(game).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
        ((TextView) login.findViewById(R.id.id_login_userName)).setText("tom");
        ((TextView) login.findViewById(R.id.id_login_password)).setText("pw1234");
        login.findViewById(R.id.btn_login).performClick();
        Bundle tom = (Bundle) waitFor(cb, 2);
        assertEquals("100900", tom.getString("userid"));
        assertEquals(server.account.users.get("tom").token, AppUtil.getToken(game));
        assertCashierAndRoleReportCarry(tom.getString("token"));
    }

    @Test
    public void lifecycleRecordsActionsAndLogsAndRolesReachBothServers() throws Exception {
        init();
        AppUtil.setIsDoOpenLogUpload(game, 1);
        AppUtil.setToken(game, "t1");
        sdk.onResume(game);
        // With log upload on, resume and pause are recorded as actions 111 and 112, while stop and
        // destroy go as log lines ending ':onStop' and ':onDestroy'.
        assertEquals("111", waitFor(server.channel.actions, 1).get("action"));
        sdk.onPause(game);
        assertEquals("112", waitFor(server.channel.actions, 2).get("action"));
        sdk.onStop(game);
        assertTrue(waitFor(server.log.lines, 1).get("content").endsWith(":onStop"));
        sdk.onDestroy(game);
        assertTrue(waitFor(server.log.lines, 2).get("content").endsWith(":onDestroy"));

        HashMap<String, String> role = new HashMap<String, String>();
        role.put("roleId", "r1");
        sdk.submitRoleInfo(role);
        assertEquals("r1", waitFor(server.channel.roles, 1).get("roleId"));
        // The same role report must reach both the channel and the platform records.
        assertEquals("r1", waitFor(server.platform.roles, 1).get("roleId"));
    }

    private Intent shared() throws InterruptedException {
        idle();
        // Each share is expected to start a chooser, whose inner intent is carried in
        // EXTRA_INTENT.
        return shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void gameShareShowsThePopupOrSharesAtOnce() throws Exception {
        // The first share shows a popup whose WX item shares the title and description joined by a
        // newline. The next two share at once: an image as a content Uri with mounted storage,
        // then a link as plain text. An empty title gives the toast.
        sdk.gameShare(0, 0, 0, game, "标题", "描述", "", "", "", null, cb);
        idle();
        PopupWindow pop = shadowOf(game.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.id_sdk_share_WX).performClick();
        assertEquals("标题\n描述", shared().getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(pop.isShowing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdk.gameShare(1, 0, 1, game, "标题", "描述", "", "", "", null, cb);
        Intent image = shared();
        assertEquals("image/*", image.getType());
        Uri png = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", png.getScheme());
        assertNotNull(BitmapFactory.decodeStream(game.getContentResolver().openInputStream(png)));
        sdk.gameShare(2, 1, 2, game, "", "", "http://game.example/s", "", "", null, cb);
        assertEquals("http://game.example/s", shared().getStringExtra(Intent.EXTRA_TEXT));
        sdk.gameShare(1, 0, 0, game, "", "描述", "", "", "", null, cb);
        idle();
        assertEquals("分享的标题或描述不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesListenersAndPassThroughs() throws Exception {
        init();
        assertEquals("meltavio", sdk.getGamePublishChannel(game));
        sdk.setPayOrderListener(game, null, cb);
        // The listener is kept in a static field, so it is cleared right after the check.
        assertSame(cb, AppUtil_OuterAccess.singlePayOrderListener);
        AppUtil_OuterAccess.singlePayOrderListener = null;
        sdk.onAccountShowDown(game);
        assertEquals(SupensionConfig.ZHUXIAO, shadowOf(game).getNextStartedActivity().getAction());
        sdk.getOnlineService(game);
        assertEquals(SupensionConfig.KEFU, shadowOf(game).getNextStartedActivity().getAction());
        sdk.setUserIdCardListener(game, "110105200001010016", "张三", cb);
        // This id number must give gender 1.
        assertEquals(1, ((Bundle) waitFor(cb, 1)).getInt("gender"));
        sdk.bindingLoginType(game, SdkGameParam.BINDING_PHONE, cb);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind.isShowing());
        bind.findViewById(R.id.id_iv_close).performClick(); // frees the shared dialog
    }
}
