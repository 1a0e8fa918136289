/*
 * Tests the floating ball that FloatViewHandler adds to an activity's content view, and the user
 * centre it opens, against a GameServer. The switch stored through AppUtil.setIsShowMoveView
 * decides whether onResume adds the ball. The side setting decides which edge it sits on, and
 * onPause removes it. A tap starts SuspensionActivity, whose WebView loads a user-centre URL built
 * from the stored token, device id and login flag. Its close controls finish it and hide the ball;
 * a JavaScript bridge can log out, but only from pages on the base URL.
 */
package com.meltavio.sdk.library.suspension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.widget.FloatWindowService;
import com.meltavio.sdk.library.widget.MoveView;
import com.meltavio.sdk.library.widget2.FloatViewHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {
    private GameServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        AppConfig.BASE_URL = server.baseUrl();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The handler is a shared instance, so the ball is hidden here to keep it from carrying
        // into the next test.
        FloatViewHandler.getInstance().hide();
        server.stop();
    }

    /**
     * Returns the first MoveView among the content's children, or null when no ball is shown.
     */
    private MoveView ball(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MoveView) {
                return (MoveView) content.getChildAt(i);
            }
        }
        return null;
    }

    private void touch(View v, int action, float x, float y) {
        // Builds an event with down time 0 and no meta state at the given content-relative point.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Switch value 1 shows the ball. A DOWN and UP at the same point count as a tap, which must
     * start SuspensionActivity; that activity is then built from the recorded intent.
     */
    private SuspensionActivity openUserCentre() {
        AppUtil.setIsShowMoveView(game, 1);
        FloatViewHandler.getInstance().onResume(game);
        touch(ball(game), MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball(game), MotionEvent.ACTION_UP, 5, 5);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(SuspensionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SuspensionActivity.class, next).setup().get();
    }

    private View view(Activity a, String id) {
        // Ids are looked up by name at runtime rather than through R.
        return a.findViewById(AppUtil.getIdByName(id, "id", a.getPackageName(), a));
    }

    @Test
    public void ballFollowsSwitchAndSideDragsAndLeavesOnPause() {
        AppUtil.setIsShowMoveView(game, 0);
        FloatViewHandler.getInstance().onResume(game);
        // Switch value 0 means onResume adds no ball.
        assertNull("sfw 0 hides the ball", ball(game));

        AppUtil.setIsShowMoveView(game, 2);
        AppUtil.setIsLeft(game, 1);
        MoveView.setShowViewInitPositionAnimation(1);
        FloatViewHandler.getInstance().onResume(game);
        shadowOf(Looper.getMainLooper()).idle();
        MoveView ball = ball(game);
        // Value 2 also shows the ball. With the left side set, it sits at x 0 once the looper has
        // run.
        assertEquals(0, ball.getLeft());

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 110, 60);
        touch(ball, MotionEvent.ACTION_UP, 110, 60);
        // Dragging from (10, 10) to (110, 60) moves the ball by exactly 100 and 50, and it must
        // not count as a tap.
        assertEquals(100f, ball.getTranslationX(), 0.01);
        assertEquals(50f, ball.getTranslationY(), 0.01);
        assertNull("a drag is no tap", shadowOf(game).getNextStartedActivity());

        AppUtil.setIsLeft(game, 0);
        MoveView.setShowViewInitPositionAnimation(0);
        FloatViewHandler.getInstance().onResume(game);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // Resuming again moves the ball to the right edge without adding a second one.
        assertEquals("one ball at a time", 1, content.getChildCount());
        assertEquals(content.getWidth(), ball(game).getRight());

        FloatViewHandler.getInstance().onPause(game);
        assertNull(ball(game));
    }

    @Test
    public void serviceShowsBallOnCurrentActivity() {
        AppUtil.setIsShowMoveView(game, 1);
        // Starting the service is enough to put the ball on the game activity.
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        assertTrue(ball(game) != null);
    }

    @Test
    public void tapOpensUserCentreWithQueryAndCloseHidesBall() throws Exception {
        AppUtil.setToken(game, "tok-42");
        AppUtil.setNewDeviceId(game);
        AppUtil.setOtherLogin(game, "Y");
        SuspensionActivity centre = openUserCentre();
        String url = shadowOf((WebView) view(centre, "hand_suspension_wb")).getLastLoadedUrl();
        // Expected query: appid 10001, the new device id, the stored token, the SDK version,
        // channelId 1 and the stored otherLogin flag.
        assertEquals(server.baseUrl() + "/user/userCenter.action?appid=10001&deviceId=" + AppUtil.getNewDeviceId(game)
                + "&token=tok-42&sversion=" + DeviceConfig.getSdkVersion()
                + "&channelId=1&otherLogin=Y", url);
        // Fetches the URL from the server to check that the token and login flag arrive as the
        // query sends them.
        InputStream in = new URL(url).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("token: tok-42") && page.contains("otherLogin: Y"));

        centre.onBackPressed();
        // The back key is ignored; only the close views end the user centre.
        assertFalse("back does nothing", centre.isFinishing());
        view(centre, "hand_suspension_close_iv").performClick();
        assertTrue(centre.isFinishing());
        assertNull("the ball is hidden", ball(game));

        SuspensionActivity again = openUserCentre();
        // Tapping the empty area closes it and hides the ball as well.
        view(again, "hand_suspension_empty_ll").performClick();
        assertTrue(again.isFinishing());
        assertNull(ball(game));
    }

    @Test
    public void backToGameLoginWorksOnlyOnBaseUrlPages() {
        // A one-element array lets the anonymous callback store its bundle.
        final Bundle[] got = new Bundle[1];
        SuspensionActivity.setBackToGameLoginCallBack(new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {
                got[0] = bundle;
            }

            @Override
            public void onFailture(int code, String msg) {
            }
        });
        AppUtil.setToken(game, "tok-7");
        SuspensionActivity centre = openUserCentre();
        WebView web = (WebView) view(centre, "hand_suspension_wb");
        SuspensionActivity.GiftInterface bridge = (SuspensionActivity.GiftInterface) shadowOf(web).getJavascriptInterface("usercenter");

        // On a page from another host the bridge does nothing: the token stays, the screen stays
        // and no callback fires.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/user/userCenter.action", null);
        bridge.backToGamaLogin();
        assertEquals("tok-7", AppUtil.getToken(game));
        assertFalse(centre.isFinishing());
        assertNull(got[0]);

        // Once a page on the base URL has started, the same call clears the token, finishes the
        // screen and reports "back" as "注销成功".
        shadowOf(web).getWebViewClient().onPageStarted(web, server.baseUrl() + "/user/userCenter.action?x=1", null);
        bridge.backToGamaLogin();
        assertEquals("", AppUtil.getToken(game));
        assertTrue(centre.isFinishing());
        assertEquals("注销成功", got[0].getString("back"));
    }
}
