/*
 * Compares a server version code with the host app's versionCode and, only when the server's is
 * higher, shows a dialog whose button opens the download address in a viewer. A forced update (1)
 * makes the dialog non-cancelable and leaves out the later button.
 */
package com.meltavio.sdk.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新：服务器版本比本包新时提示更新，强更时不能取消
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * @param lastVer      服务器上的版本号（versionCode）
     * @param forcedUpdate 1：强制更新
     * @param downUrl      下载地址
     * @param verName      新版本名称
     */
    public void checkUpdate(int lastVer, int forcedUpdate, final String downUrl, String verName) {
        LogUtil.i(TAG, "checkUpdate: " + lastVer + " > " + AppUtil.getVersionCode(context) + "?");
        // Example: server 12 against installed 12 returns with no dialog; 13 against 12 shows it.
        if (lastVer <= AppUtil.getVersionCode(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本 " + verName + " 已发布，请更新后进入游戏")
                .setCancelable(forcedUpdate != 1)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
                        // context may not be an activity, and starting an activity from a
                        // non-activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        if (forcedUpdate != 1) {
            // A null listener just closes the dialog.
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
