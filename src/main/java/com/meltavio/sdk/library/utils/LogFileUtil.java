/*
 * Appends lines to one file in internal storage through a single shared instance. init stores the
 * application context; before it runs, getLogFile falls back to GameApplication's context.
 * write2File is synchronized so lines written from different threads through this instance do not
 * interleave.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;

import com.meltavio.sdk.library.app.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends timestamped lines to the SDK's log file in the app's files folder.
 */
public class LogFileUtil {
    public static final String FILE_NAME = "hand_sdk_log.txt";
    private static final LogFileUtil instance = new LogFileUtil();
    private Context context;

    public static LogFileUtil getInstance() {
        return instance;
    }

    public LogFileUtil init(Context context) {
        // Keeps the application context rather than the one passed in, so no activity is held.
        this.context = context.getApplicationContext();
        return this;
    }

    public File getLogFile() {
        Context ctx = context != null ? context : GameApplication.getContext();
        return new File(ctx.getFilesDir(), FILE_NAME);
    }

    /** Appends "time [type] content" as one line. */
    public synchronized void write2File(String content, int type) {
        // Example: content "ok" with type 2 becomes "<time> [2] ok" followed by a newline.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        FileOutputStream out = null;
        try {
            // true opens in append mode; the file is created when missing.
            out = new FileOutputStream(getLogFile(), true);
            out.write((time + " [" + type + "] " + content + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // Write failures are only logged; the caller is not told.
            LogUtil.i("LogFileUtil", "write2File: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
