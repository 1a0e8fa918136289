/*
 * A demo screen whose button handlers drive the SDK: they show the binding and login views, toggle
 * the floating view, log a parameter map built from fixed test values, write a small file and read
 * it back, and check the app's signing certificate digest. The main flow is httpUrl. It gathers
 * app and device identifiers and posts them to the ingame endpoint. On a state-1 reply it stores
 * display and login settings through AppUtil, posts to floatWindowServiceHandler to start
 * FloatWindowService, and may start an update check. A background thread sets the ingame flag to
 * -1 if it is still 0 after ten seconds.
 */
package com.meltavio.mutisdk.library.demo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.loopj.android.http.RequestParams;
import com.meltavio.sdk.library.config.AppConfig;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.data.DataRecordWorker;
import com.meltavio.sdk.library.http.action.HttpControlImpl;
import com.meltavio.sdk.library.onlinegame.conf.RequestParamsMap;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.StatusFlagUtil;
import com.meltavio.sdk.library.utils.UpdateManager;
import com.meltavio.sdk.library.view.BindingViewHandler;
import com.meltavio.sdk.library.view.loginandsetting.LoginViewHandler;
import com.meltavio.sdk.library.widget.FloatWindowService;
import com.meltavio.sdk.library.widget.MoveView;
import com.meltavio.sdk.library.widget2.FloatViewHandler;
import com.shouxin.mqyy.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DemoActivity extends Activity {
    private static final String TAG = "DemoActivity";


    /**
     * Holds this activity, so the anonymous handlers and threads below can reach it without
     * writing DemoActivity.this.
     */
    private Context context = this;
    private int i;

    boolean isStop = false;
    /**
     * The ingame reply handler sends message 0 here. Any message, whatever its what value, starts
     * FloatWindowService.
     */
    Handler floatWindowServiceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            context.startService(new Intent(context, FloatWindowService.class));
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_demo_activity_demo);

    }

    public void loginByTourist(View view){


    }

    public void loginByWx(View view){
    }

    public void loginByPhone(View view){
    }
    /**
     * Opens the binding view with a callback that ignores both success and failure.
     */
    public void online_login(View view) {
        BindingViewHandler.getInstance().show(this, new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {


            }

            @Override
            public void onFailture(int code, String msg) {

            }
        });
    }

    /**
     * Fills a RequestParamsMap with fixed test values and only logs its string form. Nothing is
     * sent.
     */
    public void requestParams(View view){

        RequestParamsMap requestParamsMap=new RequestParamsMap(this);
        requestParamsMap.put("drice", "200");
        requestParamsMap.put("citle", "测试标题");
        requestParamsMap.put("bontent", "测试内容");
        requestParamsMap.put("arder_no","1807160850122023" );
        Log.i("requestSignUtil",""+requestParamsMap);
    }

    public void showFloat(View view) {
        FloatViewHandler.getInstance().onResume(this);
    }

    public void removeFloat(View view) {
        FloatViewHandler.getInstance().onPause(this);
    }

    /**
     * Paired with onPause so the floating view is shown only while this activity is in the
     * foreground. showFloat and removeFloat make the same two calls by hand.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FloatViewHandler.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FloatViewHandler.getInstance().onPause(this);
    }

    /**
     * Reports app id, device id, channel, SDK version, version code and the WeChat-SDK switch to
     * the ingame endpoint, then applies the server's reply to local settings.
     */
    public void httpUrl(View view){
        RequestParams params = new RequestParams();
        LogUtil.i(TAG, "doInGame: " );
        params.put("appid", AppUtil.getAppid(context));
        params.put("deviceId", AppUtil.getDeviceId(context));
        params.put("channelId", AppUtil.getChannelId(context));
        params.put("sversion", DeviceConfig.getSdkVersion());
        params.put("pver", "" + AppUtil.getVersionCode(context));
        params.put("integrateWx", AppUtil_OuterAccess.getIsUseWxSdk(context));

        // Tracking data is attached only when the data-record switch is exactly 1. Any other value
        // sends the request without it.
        if(AppUtil.getIsDoOpenDataRecord(context)==1){//若 需要 对上报数据进行去重，在这里传参。
            JSONObject trackData=DataRecordWorker.getInstance().getTrackingioJSONObject(context);
            params.put("track_data", trackData);
        }

        //10 秒后 ingame 标志 仍为 0 时，置为 -1
        Thread thread =new Thread() {
            // After 10 s a flag still at 0 becomes -1, and any other value is left unchanged. If
            // the thread is interrupted while sleeping, the check is skipped.
            public void run() {
                try {
                    Thread.sleep(10*1000);
                    if(StatusFlagUtil.getInstance().getFlagIngame()==0){
                        StatusFlagUtil.getInstance().setFlagIngame(-1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        LogUtil.i(TAG, AppUtil.getAppid(context)+"doInGame: " + AppUtil.getVersionCode(context)+"=="+AppUtil.getChannelId(context)+"---"+AppConfig.BASE_URL+"/api/ingame");
        // The handler is bound to the main looper, so the reply, the toasts and the service start
        // all run on the UI thread. msg.what 1 carries the response body in msg.obj. Any other
        // code is logged as a network error.
        HttpControlImpl.getInstance().post(AppConfig.BASE_URL+"/api/ingame", params, new Handler(this.getMainLooper()) {




            public void handleMessage(Message msg) {
                LogUtil.i(TAG, "ingame  onresponse****************" + msg.what);
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObj = new JSONObject(
                                msg.obj.toString());
                        // A reply with no state key reads as -1 and matches neither branch, so it
                        // is dropped without a log line.
                        int state = jsonObj.optInt("state", -1);
                        if (state == 1) {
                            JSONObject data = jsonObj.getJSONObject("data");

                            LogUtil.i("downloadinfo", "ingame:"+data.toString());
                            // sfw is saved as-is, then picks the float side. 2 or 3 sets isLeft 1
                            // and initial animation 1, while 1, 4 or 5 set both to 0. For example,
                            // sfw=3 stores 3 and puts the view on side 1. sfw 0 or any other value
                            // keeps the previous side.
                            int sfw = data.optInt("sfw", 0);
                            LogUtil.i(TAG, "INGAME_URL: "+sfw);
                            AppUtil.setIsShowMoveView(context,sfw);
                            if (sfw == 2 || sfw == 3) {
                                AppUtil.setIsLeft(context, 1);
                                MoveView.setShowViewInitPositionAnimation(1);
                            }else if(sfw==4 || sfw==1){
                                AppUtil.setIsLeft(context, 0);
                                MoveView.setShowViewInitPositionAnimation(0);
                            }else if(sfw==5){
                                AppUtil.setIsLeft(context, 0);
                                MoveView.setShowViewInitPositionAnimation(0);
                            }

                            // Sent whatever sfw was, so the float service starts on every state-1
                            // reply.
                            floatWindowServiceHandler.sendEmptyMessage(0);

                            //自动更新
                            LogUtil.i("testdownload", ""+data.has("vinfo"));
                            JSONObject vinfo = data.optJSONObject("vinfo");
                            LogUtil.i(TAG, "handleMessage:1 vinfo=" + vinfo);
                            // The update check uses the fixed values lastVer 100, forcedUpdate 1,
                            // verName "1.1.1" and the fixed downUrl. vinfo only decides whether
                            // the check runs, and its content is logged.
                            int lastVer =100;
                            if(vinfo != null && lastVer>0){
                                int forcedUpdate =1;
                                String downUrl =  "http://shouji.360tpcdn.com/181015/07c95386bda6a79ea586692ee82b7dea/com.tencent.android.qqdownloader_7272130.apk";
                                String verName = "1.1.1";
                                LogUtil.i(TAG, "handleMessage:2 vinfo=" + vinfo.toString());
                                if(!TextUtils.isEmpty(downUrl)){
                                    LogUtil.i("testdownload", "111111111");
                                    UpdateManager updateManager = new UpdateManager(context);
                                    updateManager.checkUpdate(lastVer, forcedUpdate, downUrl, verName);
                                }
                            }


                            LogUtil.i("testdownload", ""+data.has("firstkind"));
                            // Each optional key is saved only when present. A non-numeric
                            // recommend or a non-object simple_switch throws into the catch below,
                            // which skips the keys after it while keeping those already saved.
                            if(data.has("firstkind")) {
                                String firstkind = data.getString("firstkind");
                                AppUtil.setSelectLoginTypeNum_firstkind(context, firstkind);
                            }
                            LogUtil.i("ingamedemo   secondkind", ""+data.has("secondkind"));
                            if(data.has("secondkind")) {
                                String secondkind = data.getString("secondkind");
                                AppUtil.setSelectLoginTypeNum_secondkind(context, secondkind);
                            }
                            LogUtil.i("ingamedemo   recommend", ""+data.has("recommend"));
                            if(data.has("recommend")){
                                int recommend=data.getInt("recommend");
                                AppUtil.setIsSetRecommendVisibleOnSettingPage(context,recommend);
                            }
                            LogUtil.i("ingamedemo   simple_switch", ""+data.has("simple_switch"));
                            if(data.has("simple_switch")) {
                                JSONObject simpleSwitch = data.getJSONObject("simple_switch");
                                // A missing log_switch counts as 0.
                                int isLog=simpleSwitch.optInt("log_switch",0);
                                AppUtil.setIsDoOpenLogUpload(DemoActivity.this, isLog);
                            }
                        } else if (state == 0) {
                            LogUtil.i(TAG, "INGAME_URL:state == 0: inGameFail" );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.i(TAG, "INGAME_URL:Exception： inGameFail" );
                    }
                }else {
                    LogUtil.i(TAG, "ingame  网络异常:code=" + msg.what);
                }
            }
        });
    }

    /**
     * Opens the login view with a callback that ignores both outcomes.
     */
    public void showLoginView(View view){
        LoginViewHandler.getInstance().show(this, new SdkResultCallBack(){
            @Override
            public void onSuccess(Bundle bundle) {

            }

            @Override
            public void onFailture(int code, String msg) {

            }
        });
    }

    /**
     * Writes "test" to 123.txt at the external storage root, creating parent folders and the file
     * if needed, then reads it back into msg. Any I/O or permission failure is shown as a long
     * toast with the exception message.
     */
    public void showShare(View view){

        try {
            File sdCard = Environment.getExternalStorageDirectory();
            String fileName = sdCard.getAbsolutePath()+"/123.txt";
            File file = new File(fileName);
            if (!file.getParentFile().exists()){
                //判断路径文件夹是否已经存在
                file.getParentFile().mkdirs();
                //创建文件路径上的所有文件夹
            }
            if (!file.exists()){
                file.createNewFile();
                //创建文件
            }
            FileOutputStream stream = new FileOutputStream(fileName);
            stream.write("test".getBytes());
            stream.flush();
            stream.close();

            FileInputStream fis = new FileInputStream(new File(fileName));

            // The buffer is sized from available() and filled by a single read. For this local
            // file that holds the 4 bytes just written.
            int readLength = fis.available();
            byte[] b = new byte[readLength];
            fis.read(b,0, readLength);
            fis.close();
            String msg = new String(b);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"==="+e.getMessage(),Toast.LENGTH_LONG).show();
        }




    }


    public Uri drawableToUri() {
        Resources r = getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(R.mipmap.hand_home_icon)
                + "/" + r.getResourceTypeName(R.mipmap.hand_home_icon) + "/"
                + r.getResourceEntryName(R.mipmap.hand_home_icon));
    }

    /**
     * Queries every activity that accepts a text/plain ACTION_SEND. It keeps those whose package
     * or class name contains one of the two fixed patterns, each as an explicit intent carrying
     * fixed share text. The first match becomes the chooser's base and the rest become extra
     * initial intents. With 3 matches, the chooser wraps the first and lists 2 more. With none, it
     * returns without showing anything.
     */
    private void initShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resInfo = packManager.queryIntentActivities(shareIntent, 0);

        if(!resInfo.isEmpty()){
            List<Intent> targetedShareIntents = new ArrayList<Intent>();

            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType("text/plain");
                ActivityInfo activityInfo = info.activityInfo;
                if (activityInfo.packageName.contains("com.sina.weibo") ||
                        activityInfo.name.contains("tencent")) {
                    targeted.putExtra(Intent.EXTRA_TEXT, "分享内容");
                    targeted.setPackage(activityInfo.packageName);
                    targetedShareIntents.add(targeted);
                }
            }

            if (targetedShareIntents.isEmpty()) {
                return;
            }

            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
            if (chooserIntent == null) {
                return;
            }

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            try {
                startActivity(chooserIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(this, "Can't find sharecomponent to share", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Hashes each signing certificate with MD5, turns it into upper-case hex and compares it with
     * the fixed digest. The first mismatch ends the process at once through System.exit(0). Null
     * signatures are only logged. Lookup and digest exceptions propagate to the caller.
     */
    public void testCallbackAgain(View view) throws Exception {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(
                getPackageName(), PackageManager.GET_SIGNATURES);
        // Signatures
        Signature[] signatures = packageInfo.signatures;
        if (signatures != null) {

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                String currentSignature = bytesToHexString(md.digest());
                currentSignature =currentSignature.toUpperCase();
                //验证一下 主App是不是 和 自己 的签名 一样 ，不一样的话 退出。
                if (!"53551EA5056D5BE9118A0FA86B1D1C49"
                        .equals(currentSignature)) {
                    System.exit(0);
                }
            }

        } else {
            LogUtil.i("signatures ==null");
        }
    }


    /**
     * Turns bytes into lower-case hex, two characters per byte. A null or empty array gives "".
     */
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return "";
        }
        for (byte by : src) {
            // Masking with 0xFF stops negative bytes from sign-extending. For example, byte -1
            // becomes 255, which gives "ff".
            int v = by & 0xFF;
            String hv = Integer.toHexString(v);
            // A single-digit value is padded, so 0x0A gives "0a" and every byte keeps a width of
            // two.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

}
