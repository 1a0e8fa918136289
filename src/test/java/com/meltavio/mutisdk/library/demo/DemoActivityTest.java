/*
 * Tests DemoActivity's buttons against a GameServer that is started with port 0 before each test
 * and stopped after it. AppConfig.BASE_URL is pointed at that server before the activity is built.
 * tap finds a button by its label and idles the main looper so posted work runs. waitForLog polls
 * Robolectric's log for results that are logged from other threads. The tests check dialogs and
 * started screens, a request sign recomputed here, the floating ball across the activity
 * lifecycle, the settings that an ingame answer stores, and that refused or unreachable requests
 * store nothing.
 */
package com.meltavio.mutisdk.library.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.dengluzhuce.activity.LoginActivity;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.StatusFlagUtil;
import com.meltavio.sdk.library.widget.FloatWindowService;
import com.meltavio.sdk.library.widget.MoveView;
import com.shouxin.mqyy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.TreeMap;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
    private GameServer server;
    private ActivityController<DemoActivity> controller;
    private DemoActivity demo;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        // BASE_URL is a static field, so it is set before the activity is built, and every test
        // reassigns it to its own server.
        AppConfig.BASE_URL = server.baseUrl();
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        demo = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the screen's button with this word, as the layout's onClick binds it. */
    private void tap(String word) {
        // The buttons sit two levels below the content frame: under the layout's root, then inside
        // its first child.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            // contentEquals compares against the label as a CharSequence. The first button with
            // that label is clicked, and an unknown label fails the test.
            if (word.contentEquals(b.getText())) {
                b.performClick();
                // Idling runs whatever the click posted to the main looper, such as a dialog being
                // shown, before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + word);
    }

    private boolean ballShown() {
        ViewGroup content = demo.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // The ball counts as shown only while a MoveView is a direct child of the content
            // frame.
            if (content.getChildAt(i) instanceof MoveView) {
                return true;
            }
        }
        return false;
    }

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void waitForLog(String tag, String text) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, idling the looper each time so
        // callbacks posted from network threads run. If the text never appears, the final assert
        // fails with that text as its message.
        for (int i = 0; i < 250 && !logged(tag, text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text, logged(tag, text));
    }

    @Test
    public void bindPhoneAndLoginButtonsOpenTheirScreens() {
        tap("绑定手机");
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind.isShowing());
        // Clicking the close icon must dismiss the bind-phone dialog.
        bind.findViewById(R.id.id_iv_close).performClick();
        assertFalse(bind.isShowing());
        tap("账号登录");
        // The login button must start LoginActivity rather than show a dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestParamsLogsASignOfTheParamsAndTheAppKey() throws Exception {
        tap("参数签名");
        String logged = ShadowLog.getLogsForTag("requestSignUtil").get(0).msg;
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The logged text has the map form '{k1=v1, k2=v2}'. The braces are cut off, the pairs are
        // split on ', ', and each pair is cut at its first '='.
        for (String pair : logged.substring(1, logged.length() - 1).split(", ")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("200", params.get("drice"));
        assertEquals(GameServer.APP_ID, params.get("appid"));
        // The sign is removed, then recomputed as the MD5 of the remaining params in TreeMap key
        // order, joined as 'k=v&' with the app key appended. For example, 'appid=A&drice=200&' is
        // followed by the key. The digest is formatted as 32 lowercase hex digits, zero-padded by
        // %032x.
        String sign = params.remove("sign");
        StringBuilder text = new StringBuilder();
        for (String key : params.keySet()) {
            text.append(key).append('=').append(params.get(key)).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + GameServer.APP_KEY).getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }

    @Test
    public void floatButtonsAndTheScreensLifecycleShowAndHideTheBall() {
        AppUtil.setIsShowMoveView(demo, 1);
        tap("显示悬浮球");
        assertTrue(ballShown());
        tap("隐藏悬浮球");
        assertFalse(ballShown());
        // After the hide button, a pause followed by a resume must show the ball again, and a
        // later pause alone must remove it.
        controller.pause().resume();
        assertTrue(ballShown());
        controller.pause();
        assertFalse(ballShown());
    }

    @Test
    public void ingameAnswerStoresTheServersSettingsAndShowsTheBallAndUpdate() throws Exception {
        // The assertions below read these server values back: sfw 2 becomes the stored show-ball
        // value 2, firstkind and secondkind become the stored login-type strings, and recommend
        // and logSwitch become the two flags that equal 1.
        server.platform.sfw = 2;
        server.platform.firstkind = "3";
        server.platform.secondkind = "4";
        server.platform.recommend = 1;
        server.platform.logSwitch = 1;
        // The ingame flag starts at 0. The final loop waits up to twelve seconds (120 × 100 ms)
        // for it to leave 0 and expects it to end at -1.
        StatusFlagUtil.getInstance().setFlagIngame(0);
        tap("ingame请求");
        // The 'ingame:' line under the tag downloadinfo marks the answer as handled, so the stored
        // settings are read only after it appears.
        waitForLog("downloadinfo", "ingame:");
        assertEquals(2, AppUtil.getIsShowMoveView(demo));
        assertEquals(1, AppUtil.getIsLeft(demo));
        assertEquals(FloatWindowService.class.getName(), shadowOf(demo.getApplication()).getNextStartedService().getComponent().getClassName());
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The update dialog must hide its negative button.
        assertEquals("a forced update has no cancel", View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("3", AppUtil.getSelectLoginTypeNum_firstkind(demo));
        assertEquals("4", AppUtil.getSelectLoginTypeNum_secondkind(demo));
        assertEquals(1, AppUtil.getIsSetRecommendVisibleOnSettingPage(demo));
        assertEquals(1, AppUtil.getIsDoOpenLogUpload(demo));
        for (int i = 0; i < 120 && StatusFlagUtil.getInstance().getFlagIngame() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(-1, StatusFlagUtil.getInstance().getFlagIngame());
    }

    @Test
    public void ingameRefusedOrUnreachableChangesNothing() throws Exception {
        // With HM_APPID changed to '999' in the app's meta-data, the first request must be
        // answered with the 'state == 0' log. With the server then stopped, the second request
        // must log the network-error text.
        shadowOf(demo.getPackageManager()).getInternalMutablePackageInfo(demo.getPackageName()).applicationInfo.metaData.putString("HM_APPID", "999");
        tap("ingame请求");
        waitForLog("DemoActivity", "state == 0");
        server.stop();
        tap("ingame请求");
        waitForLog("DemoActivity", "网络异常");
        // Neither failure may store settings, start a service or show a dialog.
        assertEquals(0, AppUtil.getIsShowMoveView(demo));
        assertEquals("", AppUtil.getSelectLoginTypeNum_firstkind(demo));
        assertNull(shadowOf(demo.getApplication()).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareWritesAndReadsBackItsFileAndAnUnsignedAppPassesTheSignatureCheck() throws Exception {
        tap("读写文件");
        // The file button must leave 'test' in 123.txt on external storage without showing a
        // toast.
        assertEquals("test", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "123.txt").toPath()), "UTF-8"));
        assertNull(ShadowToast.getLatestToast());
        tap("校验签名");
        assertNotNull(demo.getPackageManager().getPackageInfo(demo.getPackageName(), 0));
        // Robolectric's package info for this app carries no signatures, so the check must log
        // 'signatures ==null' under HandSdk and leave the activity running.
        assertTrue(logged("HandSdk", "signatures ==null"));
        assertFalse(demo.isFinishing());
    }
}
