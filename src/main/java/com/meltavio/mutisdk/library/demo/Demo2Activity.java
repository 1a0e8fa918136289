/*
 * Test screen whose public View-taking methods each exercise one helper of the bundled SDK: login
 * through WxLoginWorker with a result callback, a screenshot, writing lines to a log file, and
 * logging several device identifiers. Two static helpers are also defined. One builds a hashed
 * device ID from build properties, and the other looks up the current process name by its pid.
 */
package com.meltavio.mutisdk.library.demo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.dengluzhuce.login.wx.WxLoginWorker;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.ScreenshotUtil;
import com.shouxin.mqyy.R;

import java.util.UUID;

public class Demo2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_activity_demo2);
    }


    /**
     * On success the name is read from the bundle's username key. Bundle.getString yields null
     * when that key is absent, so the toast would then show null.
     */
    public void testSdkWxLogin(View view) {
        //微信登陆注册
        WxLoginWorker.getInstance().login(this, new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle data) {
                Toast.makeText(Demo2Activity.this,"登录成功="+data.getString("username"),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailture(int errorCode, String errorMsg) {
                Toast.makeText(Demo2Activity.this,"登录失败="+errorMsg,Toast.LENGTH_LONG).show();

            }
        });

    }

    public void screenshot(View view) {
        ScreenshotUtil screenshotUtil =new ScreenshotUtil();
        screenshotUtil.screenshot(this);
    }


    /**
     * Writes ten lines, helloworld======0 through helloworld======9, each with the second argument
     * 0. Unlike filePath, this method does not call init first.
     */
    public void write2File(View view) {

            for(int i=0;i<10;i++) {
                LogFileUtil.getInstance().write2File("helloworld======"+i,0);
            }

    }

    public void filePath(View view) {
        LogFileUtil.getInstance().init(this).write2File("helloword",0);

    }

    /**
     * setDeviceId is wrapped so that any exception is only printed, and the toast and the logging
     * below still run.
     */
    public void devID(View view) {
        LogUtil.i("devid","devid");
        try {
            AppUtil.setDeviceId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "devid="+ DeviceConfig.getIMEI(this), Toast.LENGTH_LONG).show();

        LogUtil.i("devid","devid="+DeviceConfig.getDeviceId(this));
        LogUtil.i("devid","getAndroidId="+DeviceConfig.getAndroidId(this));
        LogUtil.i("devid","getIMEI="+DeviceConfig.getIMEI(this));
        LogUtil.i("devid","getIMSI="+DeviceConfig.getIMSI(this));
        LogUtil.i("devid","getBrand="+DeviceConfig.getBrand());
        LogUtil.i("devid","getModel="+DeviceConfig.getModel());
        LogUtil.i("devid","getProvidersName="+DeviceConfig.getProvidersName(this));

    }

    public void testPermission(View view) {
    }
    /**
     * m_szDevIDShort is "35" followed by thirteen digits, each one a build string's length mod 10.
     * For example, a BRAND of length 6 adds the digit 6, and a MODEL of length 12 adds 2.
     */
    public static String getUniquePsuedoID()
    {
        // 根据设备硬件信息和序列号生成设备ID，不使用IMEI

        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 digits

        String serial;
        LogUtil.i("devid","devid=getUniquePsuedoID");
        try{
            // SERIAL is read by reflection. A missing field, an access failure or a null value
            // throws here, and control drops to the fallback below.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            LogUtil.i("devid","devid="+m_szDevIDShort.hashCode()+"==="+serial.hashCode());
            LogUtil.i("devid","devid="+new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString());
            LogUtil.i("devid","devid="+new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString());
            // On this path both strings get a -- prefix before hashing, so the ID differs from the
            // fallback's. Each int hash is sign-extended into one half of the UUID: a hash of -1
            // gives ffffffffffffffff and 255 gives 00000000000000ff. Removing the dashes leaves 32
            // hex digits.
            return new UUID(("--" + m_szDevIDShort).hashCode(), ("--" + serial).hashCode()).toString().replace("-", "");
        } catch (Exception e)
        {
            LogUtil.i("devid","devid=exception="+e.getMessage());
            serial = "serial"; //serial需要一个初始化
        }
        LogUtil.i("devid","devid=2");
        // Reached only after an exception. The hashes are taken without the -- prefix, and the
        // literal "serial" stands in for the serial.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString().replace("-", "");
    }

    /**
     * Scans the running app processes for this pid; the break leaves only the inner for loop. If
     * no name was found, the method sleeps 100 ms and scans again with no retry limit, so its
     * caller blocks until a match appears. An interrupted sleep is only printed, and the loop goes
     * on.
     */
    private static String getProcessName(Context ctxContext) {
        String strProcessName = null;
        ActivityManager manager = (ActivityManager) ctxContext.getSystemService(Context.ACTIVITY_SERVICE);
        while (true) {
            int iPid = android.os.Process.myPid();
            //找不到当前进程名时，等待后重试
            for (ActivityManager.RunningAppProcessInfo rappi : manager.getRunningAppProcesses()) {
                if (rappi.pid == iPid) {
                    strProcessName = rappi.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(strProcessName)) {
                return strProcessName;
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }

}
