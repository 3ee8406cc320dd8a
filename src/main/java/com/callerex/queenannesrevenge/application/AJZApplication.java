/*
 * Sets up the app once, in its main process only: activity tracking, the utility library, crash
 * reporting, crash interception, network API headers, a relogin receiver and behavior tracking.
 * Other processes skip all of it. The relogin receiver answers the login.relogin broadcast from
 * HttpTokenInterceptor, and the crash handler's black-screen path closes activities through the
 * lifecycle callbacks created first.
 */
package com.callerex.queenannesrevenge.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.callerex.commonmodule.utils.Toasts;
import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.basic.login.receiver.LoginBroadcastReceiver;
import com.callerex.queenannesrevenge.utils.AJZBehavior;
import com.tencent.bugly.crashreport.CrashReport;
import com.wanjian.cockroach.Cockroach;
import com.wanjian.cockroach.ExceptionHandler;

import java.util.List;

/**
 * Application
 */
public class AJZApplication extends Application {

    private static final String LITECIRCLE_TAG ="ALC-App";

    private AJZActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate so that classes split across secondary dex files can load
        // during initialization.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //仅在主进程中初始化
        if (isMainProcess()) {
            // Created before initAntiCrash so that its handler can close activities through it.
            // The field is assigned only in the main process.
            mActivityLifecycleCallbacks = new AJZActivityLifecycleCallbacks();
            registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            // Runs before initBugCrash, which calls AppUtils from the same library.
            Utils.init(this);
            initBugCrash();
            initAntiCrash();
            initAPI();
            initLoginReceiver();
            AJZBehavior.init(this);
        }
    }

    /**
     * 各API接口初始化
     */
    private void initAPI() {
        API.BUSINESS.init(this);
        // Both login and business requests carry the header bizname with the value appss, taken
        // from AJZConfig.
        API.LOGIN.addHeader(AJZConfig.SBIZNAME_KEY,AJZConfig.SBIZNAME);
        API.BUSINESS.addHeader(AJZConfig.SBIZNAME_KEY,AJZConfig.SBIZNAME);
    }

    /**
     * BUG统计、常规异常封装处理器初始化
     */
    private void initBugCrash() {
        AJZCrashHandler.CRASHHANDLER.init(this);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // The channel comes from the manifest meta-data AJZ_CHANNEL; getAppMetaData gives an empty
        // string or null when it is absent.
        strategy.setAppChannel(AJZApplicationManager.getAppMetaData(this,"AJZ_CHANNEL")); //设置渠道
        strategy.setAppVersion(AppUtils.getAppVersionName()); //App的版本
        String server = System.getProperty("ajz.server"); //设置 ajz.server 时上报到该服务器
        if (server != null) {
            // The property value is joined directly to bugly with no separator, so it needs its
            // own trailing one: a value ending in / gives .../bugly.
            CrashReport.setServerUrl(server + "bugly");
        }
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true,strategy);
    }

    /**
     * 特殊异常封装处理器初始化
     */
    private void initAntiCrash(){
        Cockroach.install(new ExceptionHandler() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, final Throwable throwable) {
                // This callback may arrive on any thread, so the toast and the report are posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toasts.show(getString(R.string.crash_exception));
                        CrashReport.postCatchedException(throwable);
                    }
                });
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                Toasts.show(getString(R.string.crash_exception));
            }

            @Override
            protected void onEnterSafeMode() {
                //do nothing
            }

            @Override
            protected void onMayBeBlackScreen(Throwable e) {
                CrashReport.postCatchedException(e);
                mActivityLifecycleCallbacks.removeAllActivity();
            }
        });
    }

    /**
     * token过期后普及重新登录广播初始化
     */
    private void initLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter("login.relogin");
        // Registered with the local broadcast manager, which only delivers broadcasts sent inside
        // this process, as HttpTokenInterceptor's are.
        LocalBroadcastManager.getInstance(this).registerReceiver(new LoginBroadcastReceiver(),intentFilter);
    }

    private boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            int myPid = android.os.Process.myPid();
            String mainProcessName = getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList){
                // Both the pid and the package name must match, so a secondary process named after
                // the package plus a suffix returns false.
                if (myPid == appProcess.pid && mainProcessName.equals(appProcess.processName)){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 自动关闭所有页面
     */
    public void removeAllActivity() {
        mActivityLifecycleCallbacks.removeAllActivity();
    }
}
