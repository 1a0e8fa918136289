/*
 * Tourist tip dialog. show builds a full-screen dialog from a layout looked up by name, and
 * initView wires its buttons. The bind button dismisses this dialog and opens BindViewPhone,
 * passing that dialog's result on to the callback given to show; the close button reports a
 * failure and dismisses. The activity, callback and dialog live in fields of the single instance,
 * so each show replaces what the listeners act on.
 */
package com.meltavio.sdk.cp.mqyy.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.rule.IView;
import com.meltavio.sdk.library.utils.AppUtil;

public class LoginViewTourist implements IView {

    private static String TAG = LoginViewTourist.class.getSimpleName();

    private static LoginViewTourist INSTANCE = new LoginViewTourist();

    private LoginViewTourist() {
    }

    public static LoginViewTourist getInstance() {
        return INSTANCE;
    }

    /**
     * Overwritten by each show. The listeners read these fields when clicked, so they reach the
     * latest caller.
     */
    private Activity activity;
    private SdkResultCallBack sdkResultCallBack;

    private Dialog dialog;
    private View dialogView;

    @Override
    public void show(Activity activity, SdkResultCallBack sdkResultCallBack) {
        this.activity = activity;
        this.sdkResultCallBack = sdkResultCallBack;

        // A second show replaces the first dialog, whose buttons would act on the new one.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity,
                AppUtil.getIdByName("hand_WaitProgressDialog", "style", activity.getPackageName(), activity));

        dialogView = LayoutInflater.from(activity).inflate(AppUtil.getIdByName("hand_mqyy_layout_view_login_tourist_land", "layout", activity.getPackageName(), activity), null);

        // initView needs activity and dialogView, so it runs only after both are assigned and the
        // layout is inflated.
        initView();
        dialog.setContentView(dialogView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {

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


        // The window is stretched to the display's pixel width and height so that the dialog fills
        // the screen.
        lp.width = screenWidth;
        lp.height = screenHeigh;

        window.setAttributes(lp);
        dialog.show();
    }


    private void initView() {

        // 绑定手机
        ImageView id_layout_textview_bindphone = dialogView.findViewById(
                AppUtil.getIdByName("id_layout_textview_bindphone", "id", activity.getPackageName(), activity));
        id_layout_textview_bindphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Activity.runOnUiThread runs the action at once when called on the UI thread, as
                // a click handler is. The dismiss and the nested show therefore happen inside this
                // click, in order.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The tip is closed first so that the bind dialog does not open on top of
                        // it.
                        dialog.dismiss();

                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MultiLogUtil.i("SdkHandler", "显示绑定手机");
                                // BindViewPhone.show is called without init, so it uses whatever
                                // binding type was set last. If a bind dialog is already open,
                                // this show is dropped.
                                BindViewPhone.getInstance().show(activity, new SdkResultCallBack() {
                                    @Override
                                    public void onSuccess(Bundle bundle) {
                                        // Forwards through the sdkResultCallBack field as read
                                        // when the result arrives, so a later show of this tip
                                        // redirects the bind result to its new caller.
                                        sdkResultCallBack.onSuccess(bundle);
                                    }

                                    @Override
                                    public void onFailture(int errCode, String errMsg) {
                                        sdkResultCallBack.onFailture(errCode, errMsg);
                                    }
                                });
                            }
                        });
                    }
                });

            }
        });

        // 进入游戏
        ImageView id_layout_textview_jryx = dialogView
                .findViewById(AppUtil.getIdByName("id_layout_textview_jryx", "id", activity.getPackageName(), activity));
        id_layout_textview_jryx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 关闭
        ImageView id_iv_close = dialogView
                .findViewById(AppUtil.getIdByName("id_iv_close", "id", activity.getPackageName(), activity));
        id_iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses code 0, the same code BindViewPhone uses for its close report. The dismiss
                // listener here is empty, so no second report follows.
                sdkResultCallBack.onFailture(0, "退出绑定");
                dialog.dismiss();

            }
        });
    }
}
