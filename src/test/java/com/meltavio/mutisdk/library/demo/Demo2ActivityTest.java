package com.meltavio.mutisdk.library.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.sdk.v3.login.wxapi.WxLoginTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class Demo2ActivityTest {
    private GameServer server;
    private Demo2Activity demo;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        AppConfig.BASE_URL = server.baseUrl();
        demo = Robolectric.buildActivity(Demo2Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void tap(String text) {
        ViewGroup root = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (text.equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    @Test
    public void weChatButtonToastsTheResult() throws Exception {
        tap("微信登录");
        assertEquals("登录失败=未安装微信", ShadowToast.getTextOfLatestToast());

        WxLoginTest.loginWithWeChat(demo, null); // WeChat installed from here on
        tap("微信登录");
        WxLoginTest.reply(BaseResp.ErrCode.ERR_OK, server.wx.authorize("d1", "小红"));
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() < 3; i++) { // the registration notice, then the login
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("登录成功=" + server.wx.users.get("d1").username, ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the entry screen's 2 s timer ends within this test
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenshotLogAndDeviceButtons() throws Exception {
        tap("截图");
        String toast = ShadowToast.getTextOfLatestToast();
        File png = new File(toast.substring(toast.indexOf('：') + 1));
        assertTrue(png.getParentFile().equals(demo.getFilesDir()) && png.getName().endsWith(".png"));
        assertTrue(BitmapFactory.decodeFile(png.getPath()).getWidth() > 0);

        tap("日志路径");
        tap("写日志");
        List<String> lines = Files.readAllLines(LogFileUtil.getInstance().getLogFile().toPath(), StandardCharsets.UTF_8);
        int n = lines.size();
        assertTrue(lines.get(n - 11).endsWith(" helloword"));
        for (int i = 0; i < 10; i++) {
            assertTrue(lines.get(n - 10 + i).endsWith(" helloworld======" + i));
        }

        tap("设备ID");
        assertEquals("devid=" + DeviceConfig.getIMEI(demo), ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("devid");
        assertEquals("getAndroidId=" + DeviceConfig.getAndroidId(demo), logs.get(2).msg);
    }
}
