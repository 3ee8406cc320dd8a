/*
 * When AJZConfig.SANTICRASHENABLE is set, init makes the single enum instance the default
 * uncaught-exception handler and remembers the one it replaced. Each crash is first appended to
 * the file at AJZConfig.SCRASHPATH as a line with time, package name and thread name followed by
 * the stack trace, then passed to the remembered handler if there was one.
 */
package com.callerex.queenannesrevenge.application;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常规异常处理器：未捕获的异常写入 {@link AJZConfig#SCRASHPATH}，再交给原来的默认处理器
 */
public enum AJZCrashHandler implements Thread.UncaughtExceptionHandler {

    CRASHHANDLER;

    private static final String TAG = "AJZCrashHandler";

    /**
     * 原来的默认处理器
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;

    /**
     * 注册为默认的未捕获异常处理器
     *
     * @param context 上下文
     */
    public void init(Context context) {
        if (!AJZConfig.SANTICRASHENABLE) {
            return;
        }
        // The application context is kept instead of the argument, so an activity passed in is not
        // held for the process's lifetime.
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        saveCrash(thread, throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * 异常信息追加到崩溃文件
     */
    private void saveCrash(Thread thread, Throwable throwable) {
        File file = new File(AJZConfig.SCRASHPATH);
        File dir = file.getParentFile();
        // A path without a parent directory skips creation; a directory that cannot be created
        // abandons the write.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        // Opened in append mode, so earlier crash records stay in the file.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                    + " " + mContext.getPackageName() + " " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }
}
