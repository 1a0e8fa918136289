/*
 * Full-screen bind-phone dialog, shared as a single instance. Callers call init with a binding
 * type, then show with an activity and a result callback; initView reads that type to pick the
 * prompt text, the images and whether the close button appears. The request-code button queues
 * ServerGetPhoneCodeTask and, on success, starts a 60-second countdown. The bind button queues
 * ServerBindPhoneTask after putting the phone and code into the shared ServerParams fields.
 * isFinishing is set true before each dismiss the code makes itself, which keeps the dismiss
 * listener from sending a second close report.
 */
package com.meltavio.sdk.cp.mqyy.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.server.ServerBindPhoneTask;
import com.meltavio.sdk.library.server.ServerGetPhoneCodeTask;
import com.meltavio.sdk.library.server.ServerParams;
import com.meltavio.sdk.library.server.ServerWorker;
import com.meltavio.sdk.library.utils.AppUtil;

/**
 * 绑定手机UI
 */
public class BindViewPhone {
    private static String TAG = BindViewPhone.class.getSimpleName();

    /**
     * One instance for the whole process. Each show overwrites the activity, callback, dialog and
     * views, so a second caller works on the same state.
     */
    private static BindViewPhone INSTANCE = new BindViewPhone();

    private BindViewPhone() {

    }

    public static BindViewPhone getInstance() {
        return INSTANCE;
    }

    private Activity activity;
    private SdkResultCallBack sdkResultCallBack;

    private Dialog dialog;
    private View dialogView;

    /**
     * True means no bind dialog is open. show returns early while it is false. The close button,
     * a successful bind and any other dismiss (back key, outside touch) set it back to true.
     */
    private boolean isFinishing = true;
    /**
     * Set by init and kept until the next init (null if init was never called). It is read when
     * the views are built and again when a bind succeeds.
     */
    private Integer bindingPhoneType;

    /**
     * Returns the shared instance so that calls chain as init(type).show(activity, callback).
     */
    public BindViewPhone init(Integer bindingPhoneType) {
        this.bindingPhoneType = bindingPhoneType;
        return INSTANCE;
    }

    public void show(Activity activity, SdkResultCallBack sdkResultCallBack) {

        // A show while a bind dialog is already open is dropped: nothing is built and the new
        // callback is never called.
        if (!isFinishing) {
            return;
        }
        MultiLogUtil.i("SdkHandler", "绑定手机页面 show");
        // Stored before initView because the view lookups and the click listeners read these
        // fields.
        this.activity = activity;
        this.sdkResultCallBack = sdkResultCallBack;


        // The style and layout ids are looked up by resource name through AppUtil.getIdByName
        // against the activity's package.
        dialog = new Dialog(activity, AppUtil.getIdByName("hand_WaitProgressDialog", "style", activity.getPackageName(), activity));

        dialogView = LayoutInflater.from(activity).inflate(AppUtil.getIdByName("hand_mqyy_layout_view_bind_phone_land", "layout", activity.getPackageName(), activity), null);

        initView();
        dialog.setContentView(dialogView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cancelled so that onTick and onFinish stop touching the views of a closed
                // dialog.
                if (getVerCodeTimeCount_bindingphone != null) {
                    getVerCodeTimeCount_bindingphone.cancel();
                }
                // Closed by the back key or a touch outside: reported like the close button.
                if (!isFinishing) {
                    isFinishing = true;
                    sdkResultCallBack.onFailture(0, "关闭弹框");
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });

        Window window = dialog.getWindow();
        window.setWindowAnimations(
                AppUtil.getIdByName("hand_settingview_dialogAnimation", "style", activity.getPackageName(), activity));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();


        //获取屏幕对象
        DisplayMetrics dm = new DisplayMetrics();

        //获取屏幕信息
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //获取屏幕宽度
        int screenWidth = dm.widthPixels;

        //获取屏幕高度
        int screenHeigh = dm.heightPixels;


        // The window takes the display's full pixel size, so the dialog covers the whole screen
        // instead of wrapping its content.
        lp.width = screenWidth;
        lp.height = screenHeigh;

        window.setAttributes(lp);
        // isFinishing turns false just before dialog.show. This marks the dialog as open, both for
        // the check at the top of show and for the dismiss listener.
        if (isFinishing) {
            MultiLogUtil.i("SdkHandler", "show");
            isFinishing = false;
            dialog.show();
        }
    }

    private EditText id_et_phone;
    private EditText id_et_phone_code;

    private TextView id_tv_request_code;
    private TextView id_tv_request_time;

    /**
     * The countdown started after a code request succeeds. Each success builds a new one, and the
     * dismiss listener cancels the one held here.
     */
    private GetVerCodeTimeCount getVerCodeTimeCount_bindingphone;

    /**
     * Swaps the request-code view for the countdown text while ticking, and swaps them back when
     * time runs out.
     */
    class GetVerCodeTimeCount extends CountDownTimer {
        public GetVerCodeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            // Makes the request-code view clickable and visible again so that another code can be
            // requested.
            id_tv_request_code.setClickable(true);

            id_tv_request_code.setVisibility(View.VISIBLE);
            id_tv_request_time.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            id_tv_request_time.setClickable(false);

            id_tv_request_code.setVisibility(View.GONE);
            id_tv_request_time.setVisibility(View.VISIBLE);
            // Integer division of the remaining time; for example, 59400 ms shows as 59s.
            id_tv_request_time.setText(millisUntilFinished / 1000 + "s");
        }
    }

    private void initView() {

        TextView textView = dialogView
                .findViewById(AppUtil.getIdByName("id_textview_prompt", "id", activity.getPackageName(), activity));

        ImageView imageView = dialogView
                .findViewById(AppUtil.getIdByName("id_layout_textview_bindphone", "id", activity.getPackageName(), activity));
        ImageView iv_title = dialogView
                .findViewById(AppUtil.getIdByName("id_iv_title", "id", activity.getPackageName(), activity));

        // BINDING_PHONE and BINDING_PHONE_IDCARD each set their own prompt text, and the ID-card
        // type also swaps the bind button and title images. Any other type keeps the layout's
        // defaults.
        if (bindingPhoneType == SdkGameParam.BINDING_PHONE) {
            textView.setText("为保障您的游戏数据安全，请尽快绑定一个账号，\n以免因刷新等原因导致游戏数据丢失");
        } else if (bindingPhoneType == SdkGameParam.BINDING_PHONE_IDCARD) {
            textView.setText("根据国家要求，用户需要进行实名认证，鉴于您是游客登录，\n为保障账号安全，请你先绑定手机，再进行实名认证");
            imageView.setImageResource(AppUtil.getIdByName("hand_mqyy_word_bind_blue_2", "mipmap", activity.getPackageName(), activity));
            iv_title.setImageResource(AppUtil.getIdByName("hand_mqyy_word_bind_phone_rename", "mipmap", activity.getPackageName(), activity));

        }

        // 关闭
        ImageView id_iv_close = dialogView
                .findViewById(AppUtil.getIdByName("id_iv_close", "id", activity.getPackageName(), activity));
        id_iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MultiLogUtil.i("SdkHandler", "绑定手机页面 关闭弹框");
                // Reported before isFinishing is set true. Because the flag is already true when
                // dismiss runs, the dismiss listener skips its own report.
                sdkResultCallBack.onFailture(0, "关闭弹框");
                isFinishing = true;
                dialog.dismiss();
            }
        });
        id_iv_close.setVisibility(View.VISIBLE);
        // The DEL_X types hide the close button, leaving a successful bind or another dismiss path
        // as the way out.
        if (bindingPhoneType == SdkGameParam.BINDING_PHONE_DEL_X || bindingPhoneType == SdkGameParam.BINDING_PHONE_IDCARD_DEL_X) {
            id_iv_close.setVisibility(View.GONE);
        }
        // 手机号;
        id_et_phone = dialogView
                .findViewById(AppUtil.getIdByName("id_et_phone", "id", activity.getPackageName(), activity));
        // 手机验证码
        id_et_phone_code = dialogView
                .findViewById(AppUtil.getIdByName("id_et_phone_code", "id", activity.getPackageName(), activity));

        id_tv_request_code = dialogView
                .findViewById(AppUtil.getIdByName("id_tv_request_code", "id", activity.getPackageName(), activity));
        id_tv_request_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The trimmed number goes into the shared ServerParams.PHONE_NUM before the task
                // is built. An empty number shows a toast and sends nothing.
                ServerParams.PHONE_NUM = id_et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(ServerParams.PHONE_NUM)) {
                    Toast.makeText(activity, "手机号不能为空哦", Toast.LENGTH_LONG).show();
                    return;
                }
                // 发送验证码成功后 倒计时60s
                ServerGetPhoneCodeTask serverGetPhoneCodeTask = new ServerGetPhoneCodeTask(activity, new SdkResultCallBack() {

                    @Override
                    public void onSuccess(Bundle message) {
                        // The countdown is created on the UI thread because its callbacks change
                        // views.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // 60000 ms in total at 1000 ms steps, so the text counts down
                                // about once a second for a minute.
                                getVerCodeTimeCount_bindingphone = new GetVerCodeTimeCount(1000 * 60, 1000);
                                getVerCodeTimeCount_bindingphone.start();
                            }
                        });
                    }

                    @Override
                    public void onFailture(int errCode, String errMsg) {
                    }

                });
                ServerWorker.getInstance().interQueue(serverGetPhoneCodeTask).exec();
            }
        });
        id_tv_request_time = dialogView
                .findViewById(AppUtil.getIdByName("id_tv_request_time", "id", activity.getPackageName(), activity));

        // 绑定手机
        ImageView id_layout_textview_bindphone = dialogView
                .findViewById(AppUtil.getIdByName("id_layout_textview_bindphone", "id", activity.getPackageName(), activity));
        id_layout_textview_bindphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String phoneNum = id_et_phone.getText().toString().trim();
                final String phoneCode = id_et_phone_code.getText().toString().trim();
                // Both fields must be non-empty after trimming; otherwise a toast shows and no
                // request is sent.
                if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(phoneCode)) {
                    Toast.makeText(activity, "手机号或验证码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                // Passed to the task through the shared ServerParams fields rather than through
                // its constructor.
                ServerParams.PHONE_NUM = phoneNum;
                ServerParams.PHONE_CODE = phoneCode;
                ServerBindPhoneTask serverBindPhoneTask = new ServerBindPhoneTask(activity, new SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // Only the ID-card variant adds a "type" entry to the result bundle, which
                        // lets the receiver tell it apart from a plain bind.
                        if (bindingPhoneType == SdkGameParam.BINDING_PHONE_IDCARD) {
                            bundle.putInt("type", bindingPhoneType);
                        }
                        MultiLogUtil.i("SdkHandler", "绑定手机成功 是否弹出实名:" + bundle.toString());
                        sdkResultCallBack.onSuccess(bundle);
                        // Set before dismiss so the dismiss listener does not follow the success
                        // with a close failure.
                        isFinishing = true;
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailture(int errCode, String errMsg) {
                        // The failure is forwarded and the dialog stays open, so the caller may
                        // get several failures before a success or a close.
                        sdkResultCallBack.onFailture(errCode, errMsg);
                    }
                });
                ServerWorker.getInstance().interQueue(serverBindPhoneTask).exec();

            }
        });
    }
}
