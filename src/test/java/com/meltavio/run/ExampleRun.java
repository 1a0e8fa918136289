package com.meltavio.run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.v3.suspension.SuspensionActivityWeb;
import com.shouxin.mqyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.GameServer;

/**
 * Plays README's ExampleGame under Robolectric against the server stand-in (not part of the test
 * run): the game starts, logs in as a tourist, the player taps the cashier page's 确认支付 (the
 * stand-in cashier takes no money: its button calls the bridge with 0, 未支付), the game closes. Prints what the game wrote. Run: mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() throws Exception {
        GameServer server = GameServer.start(0);
        AppConfig.BASE_URL = server.baseUrl();
        try {
            ActivityController<ExampleGame> game = Robolectric.buildActivity(ExampleGame.class).setup();
            Intent cashier = null;
            for (int i = 0; i < 250 && cashier == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                cashier = shadowOf(game.get()).getNextStartedActivity();
            }
            System.out.println("== cashier opened: " + cashier.getComponent().getShortClassName());
            WebView page = Robolectric.buildActivity(SuspensionActivityWeb.class, cashier).setup().get().findViewById(R.id.hand_v3_web_wv);
            ((SuspensionActivityWeb.PayInterface) shadowOf(page).getJavascriptInterface("handpay")).payResult(0, "未支付");
            game.pause().stop().destroy();
            ViewGroup content = game.get().findViewById(android.R.id.content);
            System.out.println("== the game shows:\n" + ((TextView) content.getChildAt(0)).getText());
        } finally {
            server.stop();
        }
    }
}
