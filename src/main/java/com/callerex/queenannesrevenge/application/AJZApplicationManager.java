/*
 * Static helpers for process and task state, manifest metadata and the logged-in account. Login
 * state lives in two places: the SPUtils store ajz_login_config, under the keys TOKEN and MOBILE
 * that HttpTokenInterceptor also reads and updates, and the in-memory sAccountInfoVO. loginSuccess
 * fills both and puts the token on the login and business API headers. The getters prefer the
 * in-memory copy and fall back to the store after a restart.
 */
package com.callerex.queenannesrevenge.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;

import java.util.List;

/**
 * ApplicationManagerTool
 */
public class AJZApplicationManager {

    private AJZApplicationManager(){
    }

    /**
     * 判断app是否正在运行
     */
    public static boolean isRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null || processInfos.isEmpty()){
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo :processInfos){
            // Matches any listed process whose name equals the package name exactly, which is the
            // main process, whether or not it is in front.
            if (processInfo.processName.equals(context.getPackageName())){
                return true;
            }
        }
        return false;
    }

    /**
     * In-memory account cache; null until loginSuccess runs and again after logout.
     */
    private static AccountInfoVO sAccountInfoVO;

    public static AccountInfoVO getAccountInfoVO() {
        return sAccountInfoVO;
    }

    /**
     * 判断app是否在前台
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null || processInfos.isEmpty()){
            return false;
        }
        for(ActivityManager.RunningAppProcessInfo appProcess : processInfos){
            // IMPORTANCE_FOREGROUND is required as well, so a main process that is running but in
            // the background returns false.
            if(appProcess.processName.equals(context.getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                return true;
            }
        }
        return false;
    }


    /**
     * 重新鉴票后保存鉴票数据
     */
    public static void loginSuccess(AccountInfoVO accountInfoVo) {
        SPUtils spUtils = SPUtils.getInstance("ajz_login_config");
        spUtils.put("TOKEN", accountInfoVo.getToken());
        spUtils.put("MOBILE", accountInfoVo.getMobile());
        sAccountInfoVO = accountInfoVo;

        // Adding the header to both APIs makes every later request carry the new token.
        API.LOGIN.addHeader("token", accountInfoVo.getToken());
        API.BUSINESS.addHeader("token", accountInfoVo.getToken());
    }

    /**
     * 退出登录后删除token数据
     */
    public static void logout() {
        SPUtils spUtils = SPUtils.getInstance("ajz_login_config");
        // Only the token is cleared. MOBILE stays in the store, and that is the value
        // HttpTokenInterceptor sends when it asks for a new token.
        spUtils.put("TOKEN", "");
        sAccountInfoVO = null;
    }

    /**
     * 取出token
     *
     * @return token
     */
    @Nullable
    public static String getToken() {
        // The cached account wins even over a token that HttpTokenInterceptor wrote to the store
        // later. With no cache, the stored value is returned, or an empty string if there is none.
        if (null != sAccountInfoVO) {
            return sAccountInfoVO.getToken();
        }
        SPUtils spUtils = SPUtils.getInstance("ajz_login_config");
        return spUtils.getString("TOKEN", "");
    }

    /**
     * 取出mobile
     *
     * @return mobile
     */
    public static String getMobile() {
        if (null != sAccountInfoVO) {
            return sAccountInfoVO.getMobile();
        }
        SPUtils spUtils = SPUtils.getInstance("ajz_login_config");
        return spUtils.getString("MOBILE", "");
    }

    /**
     * 将应用带回到前台
     */
    public static void moveToForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        // Looks at up to 100 running tasks; each task whose top activity belongs to this package
        // is moved to the front, in list order.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        if (taskList == null || taskList.isEmpty()){
            return;
        }
        for (ActivityManager.RunningTaskInfo task : taskList) {
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }

    /**
     * 判断服务是否运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean runFlag = false;
        if (className == null || "".equals(className)){
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        // Checks at most 100 running services and compares the full class name, so a simple name
        // such as MyService matches nothing.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);
        if (serviceList == null || serviceList.isEmpty()){
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if (service.service.getClassName().equals(className)) {
                runFlag = true;
                break;
            }
        }
        return runFlag;
    }

    /**
     * 取得application的META-DATA
     *
     * @param context 上下文
     * @param key     键
     * @return 值
     */
    public static String getAppMetaData(@NonNull Context context, String key) {
        String result = "";
        if (!TextUtils.isEmpty(key)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null != packageManager) {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (null != appInfo && null != appInfo.metaData) {
                        // Bundle.getString yields null when the key is missing or the value is not
                        // a string, for example a purely numeric value that the manifest parses as
                        // a number. An empty key, or a missing package manager or metadata, leaves
                        // the empty string.
                        result = appInfo.metaData.getString(key);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
