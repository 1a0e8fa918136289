/*
 * Robolectric tests for the SDK's utility classes. They check permissions against what the shadow
 * application granted, window sizes chosen for the login and pay-web screens by screen tier, and
 * log lines sent to the server only while the upload switch is on. Before each test a GameServer
 * starts and AppConfig.BASE_URL is pointed at it, so HTTP calls from the code under test reach it;
 * @After stops it.
 */
package com.meltavio.sdk.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.meltavio.mutisdk.library.utils.PermissionUtil;
import com.meltavio.sdk.library.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FoundationUtilsTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(0);
        // BASE_URL is static, so each test sets it again to the server it just started; an older
        // value would point at a server already stopped.
        AppConfig.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Qualifiers are set before the activity is built because the new activity takes its
     * configuration from them; at mdpi one dp is one pixel, so "w1080dp-h1920dp-port-mdpi" is a
     * 1080 by 1920 portrait screen.
     */
    private Activity activityOn(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void permissionsAnswerFromWhatWasGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Only READ_PHONE_STATE is granted, so the array form answers false once the array also
        // holds CAMERA.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionUtil.hasSelfPermission(app, Manifest.permission.READ_PHONE_STATE));
        assertFalse(PermissionUtil.hasSelfPermission(app, Manifest.permission.CAMERA));
        assertTrue(PermissionUtil.hasSelfPermission(app, new String[]{Manifest.permission.READ_PHONE_STATE}));
        assertFalse(PermissionUtil.hasSelfPermission(app, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}));
    }

    @Test
    public void loginDisplaySizesFollowTheirTiers() {
        LoginActDisplayUtil util = LoginActDisplayUtil.getInstance();
        assertEquals(Arrays.asList(972, 672), util.getDisplayMetrics(activityOn("w1080dp-h1920dp-port-mdpi"), true));
        assertEquals(Arrays.asList(432, 320), util.getDisplayMetrics(activityOn("w480dp-h800dp-port-mdpi"), true));
        // The landscape screen asked with false gives an empty list, not a size, so callers must
        // cope with no size.
        assertEquals(Collections.<Integer>emptyList(), util.getDisplayMetrics(activityOn("w1920dp-h1080dp-land-mdpi"), false));
    }

    @Test
    public void paywebDisplaySizesFollowTheirTiers() {
        PaywebActDisplayUtil util = PaywebActDisplayUtil.getInstance();
        assertEquals(Arrays.asList(1080, 960), util.getDisplayMetrics(activityOn("w1080dp-h1920dp-port-mdpi"), true));
        List<Integer> land = util.getDisplayMetrics(activityOn("w2560dp-h1440dp-land-mdpi"), false);
        assertEquals(Arrays.asList(1408, 792), land);
        assertEquals(Arrays.asList(1248, 648), util.getDisplayMetrics(activityOn("w1920dp-h1080dp-land-mdpi"), false));
        // 1920 by 1080 and 1800 by 1080 share a height but give different sizes, so the landscape
        // tier depends on width.
        assertEquals(Arrays.asList(990, 669), util.getDisplayMetrics(activityOn("w1800dp-h1080dp-land-mdpi"), false));
    }

    @Test
    public void logServerGetsLinesOnlyWhileTheSwitchIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setIsDoOpenLogUpload(app, 0);
        LogServerUtil.getInstance().submit("t", "off");
        AppUtil.setIsDoOpenLogUpload(app, 1);
        LogServerUtil.getInstance().submit("t", "on");
        // Upload runs off the test thread, so this polls up to 100 times 50 ms, about 5 s, for the
        // first line.
        for (int i = 0; i < 100 && server.log.lines.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The extra 200 ms lets a wrongly sent "off" line arrive too, so the count below would
        // catch it.
        Thread.sleep(200);
        assertEquals(1, server.log.lines.size());
        assertEquals("on", server.log.lines.get(0).get("content"));
        assertEquals("t", server.log.lines.get(0).get("tag"));
    }
}
