/*
 * Demo activity for an ad SDK. It preloads a rewarded video as soon as the screen is created. It
 * then shows an interstitial or the rewarded video when the matching button is tapped, and answers
 * some SDK callbacks with long toasts. All SDK work goes through the one instance returned by
 * ZenneToSdk.getInstance(), and each call is given this activity.
 */
package com.example.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenneto.mutisdk.callback.InterstitialCallback;
import com.zenneto.mutisdk.callback.VideoCallback;
import com.zenneto.mutisdk.library.api.ZenneToSdk;
import com.shouxin.mqyy.R;

/**
 * Demo screen that wires ZenneToSdk ad calls to buttons. Every lifecycle hook calls super first and
 * then passes this activity to the SDK singleton.
 */
public class MainActivity extends Activity {
    private Button btnBanner;
    private Button interstitialBtn;
    private Button rewardBtn;
    private Button loadBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These lookups work only after setContentView. Without it they return null, and the
        // setOnClickListener calls below throw NullPointerException.
        btnBanner = findViewById(R.id.btn_banner);
        interstitialBtn= findViewById(R.id.btn_interstitial);
        rewardBtn= findViewById(R.id.btn_reward);
        loadBtn= findViewById(R.id.btn_load);
        /**
         * 预加载激励视频广告
         */
        ZenneToSdk.getInstance().onHandLoadRewardedAd(this);

        // Each tap asks the SDK for an interstitial. The listener is an anonymous class, where
        // this means the listener, so the activity has to be passed as MainActivity.this.
        interstitialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 插屏广告
                 */
                ZenneToSdk.getInstance().onHandInterstitial(MainActivity.this, new InterstitialCallback() {
                    @Override
                    public void onInterstitialShow() {
                        Toast.makeText(MainActivity.this,"插屏广告成功",Toast.LENGTH_LONG).show();
                    }
                    /**
                     * 点击插屏广告
                     */
                    @Override
                    public void onInterstitialClick() {
                    }
                    @Override
                    public void onInterstitialFailed(String msg) {

                    }
                    // The SDK calls this when the interstitial closes normally, and its toast
                    // announces the reward. The failure, click and load callbacks do nothing in
                    // this demo.
                    @Override
                    public void onInterstitialSucceedClose() {
                        Toast.makeText(MainActivity.this,"插屏广告发放奖励",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onInterstitialLoad() {

                    }

                });

            }
        });



        // The rewarded video was already requested in onCreate before any listener was set. A tap
        // here asks the SDK to play it, and the results arrive on the VideoCallback below.
        rewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 激励视频广告
                 */
                ZenneToSdk.getInstance().onHandRewardVideo(MainActivity.this, new VideoCallback() {
                    /** 成功显示广告 */
                    @Override
                    public void onVideoSucceedShow() {
                        Toast.makeText(MainActivity.this,"视频广告显示成功",Toast.LENGTH_LONG).show();
                    }
                    public void onVideoFailed(String s) {

                    }

                    /** 激励视频点击 */
                    @Override
                    public void onVideoClick() {
                    }

                    /** 视频广告关闭 失败 */
                    public void onVideoFailedClose() {
                        // Reached when the video is closed before it was watched to the end, so
                        // its toast reports no reward.
                        Toast.makeText(MainActivity.this,"视频广告,未看完",Toast.LENGTH_LONG).show();

                    }
                    /**
                     *  视频广告关闭，成功执行发放奖励代码
                     */
                    public void onVideoSucceedClose() {
                        // Reward-granting code belongs here, since this is the close callback that
                        // follows a completed view.
                        Toast.makeText(MainActivity.this,"视频广告,发放奖励",Toast.LENGTH_LONG).show();
                    }

                    public void onVideoLoad(String s) {

                    }



                });



            }
        });

    }

    /**
     * The start/stop and resume/pause hooks come from the framework in pairs. The SDK receives
     * each of them, plus onRestart and onDestroy, always for the same activity instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZenneToSdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZenneToSdk.getInstance().onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZenneToSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZenneToSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZenneToSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZenneToSdk.getInstance().onDestroy(this);
    }


}
