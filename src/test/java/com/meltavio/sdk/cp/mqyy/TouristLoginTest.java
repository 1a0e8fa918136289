/*
 * Tests tourist login and phone binding against a GameServer started on a free port for each test,
 * with AppConfig.BASE_URL pointed at it so library requests go there. Each test drives real
 * dialogs on a blank activity under Robolectric. Outcomes arrive through the Result callback, and
 * the tests poll the main looper until an answer comes. They check that one device keeps one
 * tourist account, that the prompt and bind dialogs open, close and report, that a sent code binds
 * only when typed correctly, and that server and network errors reach the user. Server state is
 * read through server.tourist to confirm what was stored.
 */
package com.meltavio.sdk.cp.mqyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.mutisdk.library.demo.BlankJumpActivity;
import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.sdk.cp.mqyy.view.BindViewPhone;
import com.meltavio.sdk.cp.mqyy.view.LoginViewWorker;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.view.BindingViewHandler;
import com.meltavio.sdk.library.widget.ProgressDialog;
import com.shouxin.mqyy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class TouristLoginTest {
    private GameServer server;
    private Activity activity;

    /**
     * Keeps the last outcome. fail joins code and message with a space, so code 0 with message
     * "验证码错误" becomes "0 验证码错误", the form the assertions compare.
     */
    static class Result implements SdkResultCallBack {
        Bundle bundle;
        String fail;

        @Override
        public void onSuccess(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void onFailture(int code, String msg) {
            fail = code + " " + msg;
        }

        boolean done() {
            // True once either field is set. A reused instance must have fail reset to null first,
            // or the next wait returns at once.
            return bundle != null || fail != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl() carries whatever was chosen.
        server = GameServer.start(0);
        AppConfig.BASE_URL = server.baseUrl();
        activity = Robolectric.buildActivity(BlankJumpActivity.class).setup().get();
        // Device ids are stored on the activity before any login. The first test expects two
        // logins on this same activity to share a userid.
        AppUtil.setDeviceId(activity);
        AppUtil.setNewDeviceId(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds. Each pass drains the main looper
     * so callbacks posted there can run. If nothing arrives, the test fails with "no answer".
     */
    private void waitFor(Result r) throws InterruptedException {
        for (int i = 0; i < 250 && !r.done(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", r.done());
    }

    private Result login() throws InterruptedException {
        Result r = new Result();
        new LoginByTourist().login(activity, r);
        waitFor(r);
        return r;
    }

    @Test
    public void touristLoginKeepsOneAccountPerDeviceAndOpensThePrompt() throws Exception {
        Result first = login();
        String userid = first.bundle.getString("userid");
        assertEquals(userid, AppUtil.getUserid(activity));
        // A tourist login yields a username starting with "游客", and it also leaves the prompt
        // dialog showing.
        assertTrue(first.bundle.getString("username").startsWith("游客"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing() && prompt.findViewById(R.id.id_layout_textview_jryx) != null);

        // A second login from the same device must return the same userid but a different token.
        Result second = login();
        assertEquals(userid, second.bundle.getString("userid"));
        assertNotEquals(first.bundle.getString("token"), second.bundle.getString("token"));
    }

    @Test
    public void promptBindOpensTheBindDialogAndCloseReports() throws Exception {
        Result r = new Result();
        // Shows the tourist prompt directly, without logging in, to test its buttons alone.
        LoginViewWorker.getInstance().get(SdkGameParam.LOGIN_TOURIST).show(activity, r);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.id_layout_textview_bindphone).performClick();
        // Idles the looper so anything the click posted has run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertFalse(prompt.isShowing());
        assertTrue(bind.isShowing());
        bind.findViewById(R.id.id_iv_close).performClick();
        // Closing the bind dialog reports a failure with code 0 rather than a success.
        assertEquals("0 关闭弹框", r.fail);
        assertFalse(bind.isShowing());

        // Cleared so the next assertion sees only the back key's report.
        r.fail = null;
        BindViewPhone.getInstance().show(activity, r);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("back key", "0 关闭弹框", r.fail);
        // The shared bind dialog must show again after being dismissed by back. It is then closed
        // so later tests start with it free.
        BindViewPhone.getInstance().show(activity, r);
        assertTrue("shows again", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_iv_close).performClick();

        // Closing the prompt itself reports a different message from closing the bind dialog.
        LoginViewWorker.getInstance().get(SdkGameParam.LOGIN_TOURIST).show(activity, r);
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.id_iv_close).performClick();
        assertEquals("0 退出绑定", r.fail);
        assertFalse(prompt.isShowing());
    }

    /** Types the phone, taps "get code", waits for the countdown and returns the code the phone got. */
    private String sendCode(Dialog bind, String phone) throws InterruptedException {
        // The countdown view becoming visible marks that the code request was accepted. The loop
        // gives it about 5 seconds.
        TextView time = bind.findViewById(R.id.id_tv_request_time);
        ((EditText) bind.findViewById(R.id.id_et_phone)).setText(phone);
        bind.findViewById(R.id.id_tv_request_code).performClick();
        for (int i = 0; i < 250 && time.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The code is read from the server's record for that phone rather than from the UI.
        return server.tourist.codeFor(phone);
    }

    @Test
    public void bindDialogSendsCodeAndBindsOnlyWithTheRightCode() throws Exception {
        String userid = login().bundle.getString("userid");
        // Dismissing the login prompt makes the bind dialog the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        Result r = new Result();
        BindingViewHandler.getInstance().show(activity, r);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.id_iv_close).getVisibility());
        bind.findViewById(R.id.id_tv_request_code).performClick();
        // An empty phone number is caught with a toast before any request is made.
        assertEquals("手机号不能为空哦", ShadowToast.getTextOfLatestToast());

        String sms = sendCode(bind, "13800001111");
        assertTrue(sms.matches("\\d{6}"));
        TextView time = bind.findViewById(R.id.id_tv_request_time);
        // After 58 seconds of looper time the countdown reads "1s" or "2s". Two more seconds, 60
        // in all, bring the request button back and hide the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(58, TimeUnit.SECONDS);
        assertTrue(time.getText().toString().matches("[12]s"));
        assertEquals(View.GONE, bind.findViewById(R.id.id_tv_request_code).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.id_tv_request_code).getVisibility());
        assertEquals(View.GONE, time.getVisibility());

        ((EditText) bind.findViewById(R.id.id_et_phone_code)).setText(sms.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.id_layout_textview_bindphone).performClick();
        waitFor(r);
        assertEquals("0 验证码错误", r.fail);
        assertTrue(bind.isShowing());
        // A failed bind leaves the server's phone for this user empty.
        assertEquals("", server.tourist.byUserid.get(userid).phone);

        r.fail = null;
        ((EditText) bind.findViewById(R.id.id_et_phone_code)).setText(sms);
        bind.findViewById(R.id.id_layout_textview_bindphone).performClick();
        waitFor(r);
        assertEquals("13800001111", r.bundle.getString("phone"));
        // A plain bind reports no "type" key; the ID-card variant below reports 12.
        assertFalse(r.bundle.containsKey("type"));
        assertFalse(bind.isShowing());
        assertEquals("13800001111", server.tourist.byUserid.get(userid).phone); // on the server

        assertEquals(userid, login().bundle.getString("userid"));
        // After binding, a new login leaves a ProgressDialog as the latest dialog, meaning no
        // tourist prompt opened.
        assertTrue("bound: no prompt", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void idCardTypeAddsTypeAndDelXTypeHidesClose() throws Exception {
        login();
        Result r = new Result();
        // init picks the dialog variant before show. This variant's prompt text mentions "实名认证".
        BindViewPhone.getInstance().init(SdkGameParam.BINDING_PHONE_IDCARD).show(activity, r);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) bind.findViewById(R.id.id_textview_prompt)).getText().toString().contains("实名认证"));
        ((EditText) bind.findViewById(R.id.id_et_phone_code)).setText(sendCode(bind, "13800002222"));
        bind.findViewById(R.id.id_layout_textview_bindphone).performClick();
        waitFor(r);
        assertEquals(12, r.bundle.getInt("type"));

        // The same shared instance is switched to the variant whose close button is hidden.
        BindViewPhone.getInstance().init(SdkGameParam.BINDING_PHONE_DEL_X).show(activity, r);
        bind = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, bind.findViewById(R.id.id_iv_close).getVisibility());
        bind.findViewById(R.id.id_iv_close).performClick(); // no user can; frees the shared dialog
    }

    @Test
    public void serverAndNetworkErrorsReachTheUser() throws Exception {
        Result r = new Result();
        BindingViewHandler.getInstance().show(activity, r);
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.id_et_phone)).setText("12345");
        bind.findViewById(R.id.id_tv_request_code).performClick();
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        // A rejected request never starts the countdown.
        assertEquals(View.GONE, bind.findViewById(R.id.id_tv_request_time).getVisibility());

        ((EditText) bind.findViewById(R.id.id_et_phone_code)).setText(sendCode(bind, "13800004444"));
        bind.findViewById(R.id.id_layout_textview_bindphone).performClick();
        waitFor(r);
        // Binding without any login in this test is refused with code 0.
        assertEquals("0 请先登录", r.fail);
        bind.findViewById(R.id.id_iv_close).performClick();

        // Starting and at once stopping a server gives a URL with nothing listening. Login then
        // fails with code -1 and a matching toast.
        GameServer down = GameServer.start(0);
        down.stop();
        AppConfig.BASE_URL = down.baseUrl();
        assertEquals("-1 网络异常", login().fail);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
