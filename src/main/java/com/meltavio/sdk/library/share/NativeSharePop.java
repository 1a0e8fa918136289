/*
 * Shows a full-screen popup with three share buttons and hands the chosen content to Android's
 * system share chooser through ACTION_SEND. shareType selects the content: plain text (title and
 * description), an image, or a link. An image comes from a file path or a mipmap by name, is drawn
 * onto a white canvas, saved as share.png and exposed through a FileProvider URI. The first
 * constructor inflates the layout by resource name, and each button dismisses the popup registered
 * through setSharePop before sharing. The second constructor builds no view and shares at once.
 * Static helpers convert bitmaps to bytes, URIs or white-backed copies and read image bounds.
 */
package com.meltavio.sdk.library.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.SDCardUtil;
import com.shouxin.mqyy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NativeSharePop extends PopupWindow {
    private String TAG = NativeSharePop.class.getSimpleName();
    private View view;
    private Activity activity;
    /**
     * All three buttons are found by name in the host package's resources, not through R ids.
     */
    private Button id_sdk_share_WX, id_sdk_share_pengyouquan, id_sdk_share_collection;
    /**
     * A shareType other than 0, 1 or 2 makes every button click do nothing.
     */
    private int shareType;
    //0-》分享文字   1-》分享图片  2-》分享链接
    private String title;
    private String description;
    private String webPageUrl;
    /**
     * shareIconPath wins whenever it is non-empty; shareIconName is used only without a path.
     */
    private String shareIconName;
    private String shareIconPath;
    private SdkResultCallBack sdkResultCallBack;
    /**
     * This popup is dismissed before sharing; while null, clicks share without dismissing
     * anything.
     */
    private NativeSharePop sharePop;

    public NativeSharePop(int shareType, final Activity activity, String title, String description, String webPageUrl, String shareIconName, String shareIconPath, SdkResultCallBack sdkResultCallBack) {
        this.activity = activity;
        this.shareType = shareType;
        this.title = title;
        this.description = description;
        this.webPageUrl = webPageUrl;
        this.shareIconName = shareIconName;
        this.shareIconPath = shareIconPath;
        this.sdkResultCallBack = sdkResultCallBack;
        // The layout, ids and animation style are resolved by name against
        // activity.getPackageName(), so they must exist in the host app's resources.
        this.view = LayoutInflater.from(activity).inflate(AppUtil.getIdByName("hand_share_select", "layout", activity.getPackageName(), activity), null);
        this.id_sdk_share_WX = view.findViewById(AppUtil.getIdByName("id_sdk_share_WX", "id", activity.getPackageName(), activity));
        this.id_sdk_share_pengyouquan = view.findViewById(AppUtil.getIdByName("id_sdk_share_pengyouquan", "id", activity.getPackageName(), activity));
        this.id_sdk_share_collection = view.findViewById(AppUtil.getIdByName("id_sdk_share_collection", "id", activity.getPackageName(), activity));
        this.id_sdk_share_WX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
                // shareWxByScene does not read its scene argument, so all three buttons currently
                // open the same chooser for the same content.
                shareWxByScene(0);
            }
        });
        this.id_sdk_share_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
                shareWxByScene(1);
            }
        });
        this.id_sdk_share_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
                shareWxByScene(2);
            }
        });
        // Full size, focusable and outside-touchable together make the popup take input and close
        // on a tap outside it.
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(AppUtil.getIdByName("hand_share_pop_anim", "style", activity.getPackageName(), activity));
    }

    /**
     * Shares during construction when wxScene is 0 or 1; any other value only stores the fields.
     * No content view is inflated or set here.
     */
    public NativeSharePop(int wxScene, int shareType, final Activity activity, String title, String description, String webPageUrl, String shareIconName, String shareIconPath, SdkResultCallBack sdkResultCallBack) {
        this.activity = activity;
        this.shareType = shareType;
        this.title = title;
        this.description = description;
        this.webPageUrl = webPageUrl;
        this.shareIconName = shareIconName;
        this.shareIconPath = shareIconPath;
        this.sdkResultCallBack = sdkResultCallBack;
        if (wxScene == 0) {
            shareWxByScene(wxScene);

        } else if (wxScene == 1) {
            shareWxByScene(wxScene);
        }

    }

    /**
     * Looks up the main view inside the layout inflated by the first constructor.
     */
    public View getMainID() {
        return view.findViewById(AppUtil.getIdByName("id_sdk_share_main_view", "id", activity.getPackageName(), activity));
    }

    public void setSharePop(NativeSharePop sharePop) {
        this.sharePop = sharePop;
    }

    private void shareWxByScene(int scene) {
        if (shareType == 0) {
            //分享纯文本
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
                Toast.makeText(activity, "分享的标题或描述不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "SUBJECT");
            intent.putExtra(Intent.EXTRA_TITLE, "TITLE");
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description);
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        } else if (shareType == 1) {
            //分享图片
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds, the first decode only fills o.outWidth and o.outHeight; the
            // second decode, without options, loads the pixels. The bounds later size the white
            // canvas, so a 300x200 file gives a 300x200 canvas.
            o.inJustDecodeBounds = true;
            Bitmap shareImage = null;
            if (!TextUtils.isEmpty(shareIconPath)) {
                File file = new File(shareIconPath);
                // A path to a missing file stops the share with a toast, before any decode.
                if (!file.exists()) {
                    LogUtil.i(TAG, "file:" + shareIconPath + "   not exists");
                    Toast.makeText(activity, "获取不到分享指定路径下的图片", Toast.LENGTH_LONG).show();
                    return;
                }
                BitmapFactory.decodeFile(shareIconPath, o);
                //读取图片
                shareImage = BitmapFactory.decodeFile(shareIconPath);
            } else {
                if (TextUtils.isEmpty(shareIconName)) {
                    // The default is written back into the field, so later shares from this popup
                    // reuse hand_icon_move.
                    shareIconName = "hand_icon_move";
                }
                BitmapFactory.decodeResource(activity.getResources(), AppUtil.getIdByName(shareIconName, "mipmap", activity.getPackageName(), activity), o);
                shareImage = BitmapFactory.decodeResource(activity.getResources(), AppUtil.getIdByName(shareIconName, "mipmap", activity.getPackageName(), activity));
            }
            // A file or resource that cannot be decoded gives null here, and no chooser is opened.
            if (shareImage == null) {
                LogUtil.i(TAG, "获取分享的图片有误，bitmap为null");
                Toast.makeText(activity, "获取分享图片的bitmap为空", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Drawing onto white turns transparent pixels white in the saved PNG.
                    Bitmap bitmap = drawableBitmapOnWhiteBg(activity, shareImage, o);
                    //读取储存的文件
                    File f = bitMap2File(bitmap);
                    // The authority is the package name plus ".fileprovider", which must match a
                    // FileProvider declared in the manifest. If bitMap2File returned null, this
                    // call throws and the catch below shows the toast.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", f);
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                    // The read grant lets the receiving app open the content URI without storage
                    // permission.
                    share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share_intent.putExtra(Intent.EXTRA_STREAM, uri);//设置分享内容的uri
                    share_intent.setType("image/*");//设置分享内容的类型
                    //选择分享设置
                    activity.startActivity(Intent.createChooser(share_intent, "分享到"));
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "读取分享图片有误，请确认是否开启了读取SD的权限", Toast.LENGTH_LONG).show();
                        }
                    });
                    AppUtil_OuterAccess.writeLog2File("获取分享图片文件的时候:" + e.getMessage(), 0);
                    e.printStackTrace();
                }
            }
        } else if (shareType == 2) {
            //分享链接
            if (TextUtils.isEmpty(webPageUrl)) {
                Toast.makeText(activity, "分享的链接为空", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "SUBJECT");
            intent.putExtra(Intent.EXTRA_TITLE, "TITLE");
            intent.putExtra(Intent.EXTRA_TEXT, webPageUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    /**
     * PNG is lossless, so the 100 quality value has no effect. The bytes are produced before the
     * optional recycle, so the result stays valid while bmp does not.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Uri drawableToUri() {
        Resources r = activity.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(R.mipmap.hand_icon_move)
                + "/" + r.getResourceTypeName(R.mipmap.hand_icon_move)
                + "/" + r.getResourceEntryName(R.mipmap.hand_icon_move));
    }

    /**
     * Bitmap转Uri
     *
     * @param c  上下文，需要使用上下文的方法
     * @param bm 需要转换的bitmap
     */
    public static Uri bitmap2uri(Context c, Bitmap bm) {
        //指定保存到使用上下文的方法内部file目录
        File path = new File(c.getFilesDir() + File.separator + "share.png");

        try {
            //保存图片
            OutputStream os = new FileOutputStream(path);
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
            //返回文件对应的uri
            return Uri.fromFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将图片绘制到白色背景上，尺寸取自options，options为空时为200x200
     */
    public static Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap bitmap, BitmapFactory.Options o) {
        Bitmap newBitmap;
        // The canvas takes the bounds stored in o, so after a bounds-only decode it matches the
        // image exactly. The image is drawn at the top-left, and anything larger than the canvas
        // is cropped.
        if (o != null) {
            newBitmap = Bitmap.createBitmap(o.outWidth, o.outHeight, Bitmap.Config.ARGB_8888);
        } else {
            newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return newBitmap;
    }

    /**
     * 将图片绘制到200x200的白色背景上
     */
    public static Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap bitmap) {
        // A fixed 200x200 canvas: a 300x300 image keeps only its top-left 200x200, and a 100x100
        // image leaves white margins on the right and bottom.
        Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return newBitmap;
    }


    /**
     * 将bitmap保存为File文件
     *
     * @param bitmap
     */
    public File bitMap2File(Bitmap bitmap) {
        File f = null;
        FileOutputStream out = null;
        try {
            String SDPath = "";
            // The external files directory is used only when SDCardUtil reports a card; otherwise
            // the path gets no directory prefix.
            if (SDCardUtil.isSDCardAvaiable()) {
                SDPath = activity.getExternalFilesDir("").getAbsolutePath() + File.separator;
            }
            f = new File(SDPath, "share.png");
            if (!f.getParentFile().exists()) {
                f.mkdirs();
            }
            // An existing share.png is deleted and the FileOutputStream recreates it; otherwise an
            // empty file is created first.
            if (f.exists()) {
                f.delete();
            } else {
                f.createNewFile();
            }
            out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // The bitmap passed in is recycled after writing, so callers must not draw it again.
            // shareWxByScene passes the white-backed copy, so its decoded source stays intact.
            bitmap.recycle();
        } catch (Exception e) {
            AppUtil_OuterAccess.writeLog2File("保存分享的图片:" + e.getMessage(), 0);
            e.printStackTrace();
            f = null;
        } finally {
            // The stream is closed on both the success path and the failure path.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // null when the image could not be written.
        return f;
    }

    /**
     * 获取图片宽高信息
     *
     * @param path
     * @return
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded; for a missing or unreadable file BitmapFactory leaves both
        // values at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
