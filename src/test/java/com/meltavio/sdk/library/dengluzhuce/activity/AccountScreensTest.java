/*
 * Tests the account login and register activities under Robolectric against a GameServer whose
 * account store, server.account.users, each test seeds or inspects. Activities are built directly,
 * with callbacks installed through static setters or LoginViewHandler. Results are read from
 * toasts, values stored through AppUtil, and started intents. Answers come back off the main
 * thread, so helpers poll the main looper until the callback or a field is filled. Cases cover
 * login, window width, registering from login, quick registration, late answers after a timeout,
 * local format checks and links to help pages.
 */
package com.meltavio.sdk.library.dengluzhuce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.view.loginandsetting.LoginViewHandler;
import com.shouxin.mqyy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private GameServer server;

    /**
     * Keeps only the failure message, not the code, so assertions compare bare messages. Neither
     * field resets itself between calls.
     */
    static class Result implements SdkResultCallBack {
        Bundle ok;
        String fail;

        public void onSuccess(Bundle bundle) { ok = bundle; }

        public void onFailture(int code, String msg) { fail = msg; }
    }

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(0);
        AppConfig.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static TextView field(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /**
     * Idles the main looper after the click so work the click posted has run before the test
     * looks.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Has two modes. With r null, it waits until filled has text; otherwise it waits until the
     * callback has either field set. It gives up after about 5 seconds (250 × 20 ms) without
     * failing, leaving the callers' assertions to catch a timeout.
     */
    private static void waitUntil(Result r, TextView filled) throws InterruptedException {
        for (int i = 0; i < 250 && (r == null ? filled.length() == 0 : r.ok == null && r.fail == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the class of the most recently started activity. If none was started, the null
     * intent throws.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static RegisterActivity register(Result cb) {
        // The callback is installed before the activity is built.
        RegisterActivity.setSdkResultCallBack(cb);
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @Test
    public void loginScreenLogsInARegisteredUser() throws Exception {
        // Seeds one account so login has a known userid, 200001, to return.
        server.account.users.put("player01", new AccountApi.User("200001", "player01", "pass01"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Result cb = new Result();
        LoginViewHandler.getInstance().show(game, cb);
        // Showing the login view starts LoginActivity. Robolectric only records started
        // activities, so the test builds LoginActivity itself next.
        assertEquals(LoginActivity.class.getName(), next(game));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        tap(login, R.id.btn_login);
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        // With empty fields the button stays enabled, which the test reads as no request having
        // been sent.
        assertTrue("nothing sent", login.findViewById(R.id.btn_login).isEnabled());

        field(login, R.id.id_login_userName).setText("player01");
        field(login, R.id.id_login_password).setText("wrong1");
        tap(login, R.id.btn_login);
        waitUntil(cb, null);
        assertEquals("密码错误", cb.fail);

        // Reset because waitUntil stops as soon as either field is set.
        cb.fail = null;
        field(login, R.id.id_login_password).setText("pass01");
        tap(login, R.id.btn_login);
        waitUntil(cb, null);
        assertEquals("200001", cb.ok.getString("userid"));
        assertEquals(10001, cb.ok.getInt("appid"));
        // The token must match the one the server holds for this user.
        assertEquals(server.account.users.get("player01").token, cb.ok.getString("token"));
        assertEquals("player01", cb.ok.getString("username"));
        assertEquals(cb.ok.getString("token"), AppUtil.getToken(login));
        assertEquals("200001", AppUtil.getUserid(login));
        // A successful login also stores the password, adds the name to the history and finishes
        // the screen.
        assertEquals("pass01", AppUtil.getPassword(login));
        assertTrue(AppUtil.getHistoryUserName(login).contains("player01"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWindowIsWideEnoughForItsFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View fields = login.findViewById(android.R.id.content);
        // Measuring with UNSPECIFIED gives the content's natural width. The window's width
        // attribute must be at least that.
        fields.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = login.getWindow().getAttributes().width;
        assertTrue(fields.getMeasuredWidth() + " > " + width, fields.getMeasuredWidth() <= width);
    }

    @Test
    public void registerFromLoginReportsToTheSameCallback() throws Exception {
        Result cb = new Result();
        // Only LoginActivity gets the callback; registering from it must still report there.
        LoginActivity.setSdkResultCallBack(cb);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.id_login_toRegister);
        assertEquals(RegisterActivity.class.getName(), next(login));

        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity reg = c.get();
        field(reg, R.id.id_register_userName).setText("newbie01");
        field(reg, R.id.id_register_password).setText("secret1");
        tap(reg, R.id.btn_register);
        waitUntil(cb, null);
        AccountApi.User user = server.account.users.get("newbie01");
        assertEquals("secret1", user.password);
        assertEquals(user.userid, cb.ok.getString("userid"));
        // The register bundle uses the key "userName", unlike "username" in the login bundle.
        assertEquals("newbie01", cb.ok.getString("userName"));
        assertEquals(user.token, AppUtil.getToken(reg));
        assertEquals("newbie01", AppUtil.getUsername(reg));
        assertEquals("secret1", AppUtil.getPassword(reg));
        // History is checked only after the activity is taken through destroy, the point by which
        // the test expects it to be saved.
        c.pause().stop().destroy();
        assertTrue(AppUtil.getHistoryUserName(reg).contains("newbie01"));

        Result taken = new Result();
        RegisterActivity again = register(taken);
        field(again, R.id.id_register_userName).setText("newbie01");
        field(again, R.id.id_register_password).setText("other12");
        tap(again, R.id.btn_register);
        waitUntil(taken, null);
        // A taken name is refused, and the stored password stays as it was.
        assertEquals("用户名已存在", taken.fail);
        assertEquals("secret1", server.account.users.get("newbie01").password);
    }

    @Test
    public void quickRegisterFillsTheFieldsAndRegisterLogsIn() throws Exception {
        Result cb = new Result();
        RegisterActivity reg = register(cb);
        tap(reg, R.id.id_register_quickReg);
        TextView name = field(reg, R.id.id_register_userName);
        // Quick register fills the name from the server, so the test waits for that field to get
        // text.
        waitUntil(null, name);
        AccountApi.User user = server.account.users.get(name.getText().toString());
        assertEquals(user.password, field(reg, R.id.id_register_password).getText().toString());

        tap(reg, R.id.btn_register);
        waitUntil(cb, null);
        assertEquals(user.userid, cb.ok.getString("userid"));
        assertEquals(user.token, cb.ok.getString("token"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(user.username, AppUtil.getUsername(reg));
    }

    @Test
    public void aSlowAnswerAfterTheTimeoutIsNotReportedAsWell() throws Exception {
        Result cb = new Result();
        RegisterActivity reg = register(cb);
        tap(reg, R.id.id_register_quickReg);
        TextView name = field(reg, R.id.id_register_userName);
        waitUntil(null, name);
        // Every server answer now comes 3.5 seconds late. The client reports a busy failure, and
        // the inner loop then waits up to 2 more seconds (100 × 20 ms) to confirm no success
        // follows.
        server.delayMs = 3500;
        // Two attempts run through the same screen: the quick-registered name with its server
        // password, and a new name.
        String[][] attempts = {{name.getText().toString(), "login after quick registration"}, {"slow0001", "register"}};
        for (String[] attempt : attempts) {
            cb.fail = null;
            name.setText(attempt[0]);
            field(reg, R.id.id_register_password).setText(attempt[0].equals("slow0001") ? "secret1" : server.account.users.get(attempt[0]).password);
            tap(reg, R.id.btn_register);
            waitUntil(cb, null);
            assertEquals(attempt[1], "系统繁忙，请稍后再试", cb.fail);
            for (int i = 0; i < 100 && cb.ok == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(attempt[1], cb.ok);
        }
        // The server still stores the new account even though the client reported failure.
        assertTrue(server.account.users.containsKey("slow0001"));
    }

    @Test
    public void formatChecksStopRegisterBeforeAnyRequest() {
        RegisterActivity reg = register(new Result());
        // A five-character name, a three-character password and an all-digit name are each stopped
        // with their own toast.
        String[][] cases = {{"abc12", "secret1", "请重新检查用户名格式"}, {"abcdef1", "123", "请重新检查密码格式"},
                {"1234567", "secret1", "用户名要包含字母和数字"}};
        for (String[] c : cases) {
            field(reg, R.id.id_register_userName).setText(c[0]);
            field(reg, R.id.id_register_password).setText(c[1]);
            tap(reg, R.id.btn_register);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No waiting dialog and no stored user shows that none of the cases reached the server.
        assertNull("no waiting dialog, no request", ShadowDialog.getLatestDialog());
        assertTrue(server.account.users.isEmpty());
    }

    @Test
    public void registerLinksOpenLoginAndHelpPages() {
        // A null callback is enough here, since only navigation is tested.
        RegisterActivity reg = register(null);
        tap(reg, R.id.id_register_toLgin);
        assertEquals(LoginActivity.class.getName(), next(reg));

        // Pairs each link's view id with the string its help page should show.
        int[][] links = {{R.id.id_register_tiaokuan, R.string.hand_service_item_text}, {R.id.id_register_iv_help, R.string.hand_help_text}};
        for (int[] link : links) {
            // A fresh screen for each link, since the last one has already started another
            // activity.
            reg = register(null);
            tap(reg, link[0]);
            Intent intent = shadowOf(reg).getNextStartedActivity();
            // The "intent" extra chooses the page: "help" for the help icon, "serviceItem" for the
            // terms link.
            assertEquals(link[0] == R.id.id_register_iv_help ? "help" : "serviceItem", intent.getStringExtra("intent"));
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
            assertEquals(help.getString(link[1]), field(help, R.id.id_help_content).getText().toString());
            help.onBackPressed();
            // Back from the help page starts RegisterActivity again and finishes the help page.
            assertEquals(RegisterActivity.class.getName(), next(help));
            assertTrue(help.isFinishing());
        }
    }
}
