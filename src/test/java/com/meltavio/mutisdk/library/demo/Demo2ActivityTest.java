/*
 * Drives Demo2Activity under Robolectric by clicking its buttons by position and checking what
 * each leaves behind: a toast, a PNG in the app's files directory, lines added to the log file,
 * and device ids in a toast and in the log.
 */
package com.meltavio.mutisdk.library.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.LogFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Demo2ActivityTest {

    @Test
    public void eachButtonDoesItsJob() throws Exception {
        Demo2Activity demo = Robolectric.buildActivity(Demo2Activity.class).setup().get();
        // The buttons are found by position: the content frame's first child holds them, and
        // children 0 to 4 are used in the order below, so reordering the layout breaks this test.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick(); // 微信登录 (no WeChat here; WxLoginTest plays it)
        assertEquals("登录失败=未安装微信", ShadowToast.getTextOfLatestToast());

        buttons.getChildAt(1).performClick(); // 截图
        String toast = ShadowToast.getTextOfLatestToast();
        // The path follows the full-width colon '：'. If that colon were missing, indexOf would
        // return -1, the +1 would give 0, and the whole toast would be taken as the path.
        File png = new File(toast.substring(toast.indexOf('：') + 1));
        assertEquals(demo.getFilesDir(), png.getParentFile());
        assertTrue(BitmapFactory.decodeFile(png.getPath()).getWidth() > 0);

        // The log-path button is pressed before the write button, and the file LogFileUtil reports
        // is read afterwards.
        buttons.getChildAt(3).performClick(); // 日志路径
        buttons.getChildAt(2).performClick(); // 写日志
        List<String> lines = Files.readAllLines(LogFileUtil.getInstance().getLogFile().toPath());
        int n = lines.size();
        // n - 11 is the line just before the ten numbered ones. For a 20-line file, this reads
        // index 9, and the loop reads 10 to 19 for suffixes 0 to 9.
        assertTrue(lines.get(n - 11).endsWith(" helloword"));
        for (int i = 0; i < 10; i++) {
            assertTrue(lines.get(n - 10 + i).endsWith(" helloworld======" + i));
        }

        buttons.getChildAt(4).performClick(); // 设备ID
        assertEquals("devid=" + DeviceConfig.getIMEI(demo), ShadowToast.getTextOfLatestToast());
        // Index 2 takes the third message logged under the tag devid.
        assertEquals("getAndroidId=" + DeviceConfig.getAndroidId(demo), ShadowLog.getLogsForTag("devid").get(2).msg);
    }
}
