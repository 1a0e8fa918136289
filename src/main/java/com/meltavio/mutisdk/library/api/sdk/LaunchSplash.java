package com.meltavio.mutisdk.library.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.meltavio.sdk.library.utils.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 启动页：用户同意隐私协议后，跳转到配置文件中 mactname 指定的入口类
 */
public class LaunchSplash extends HandSplashActivity {
    /** 入口类配置文件 */
    public String  SPLASH_SDK_CONFIG = "config/multiproperty.properties";

    Handler mHandler =new Handler();

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * 每秒检查一次是否已同意隐私协议，同意后跳转入口类
     */
    @Override
    public void onSplashStop() {

        // Polls privacy consent once a second. The first check runs on a new thread. Later checks
        // are reposted through mHandler, which belongs to the thread that built this activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String privacy = AppUtil.isPrivacy(LaunchSplash.this);

                Log.e("GameApplication", "是否有同意:" + privacy);

                if(privacy.equals("yes")){
                    startEntryActivity();
                    return;
                }

                // Reposting goes on until startEntryActivity has run. onDestroy clears the queue.
                mHandler.postDelayed(this, 1000);
            }
        }).start();

    }

    /**
     * Starts the class named by "mactname" in the config asset, then finishes the splash. An
     * unknown class name is only logged.
     */
    private void startEntryActivity() {
        try {

            Properties properties = readPropertites(this,SPLASH_SDK_CONFIG);
            Class gameClz  = Class.forName(properties.getProperty("mactname"));
            Intent intent = new Intent(LaunchSplash.this,gameClz);
            startActivity(intent);
            finish();
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取properties文件
     */
    public static Properties readPropertites(Context context ,String filePath)  {
        Properties properties;
        try {
            // 根据路径创建输入流
            InputStream inputStream = context.getResources().getAssets().open(filePath);

            properties = new Properties();
            // 从输入流加载属性列表
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            properties = null;
        }
        return properties;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending poll, which ends the one-second loop.
        mHandler.removeCallbacksAndMessages(null);

    }

}
