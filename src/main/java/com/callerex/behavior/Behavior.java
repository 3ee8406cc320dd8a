/*
 * Static entry point that starts and binds the behavior upload service, then hands it behavior
 * codes and an uploader through the service binder. Until the binding connects, calls made after
 * init are held in static buffers, which are replayed once the binder arrives. init must be called
 * first: before init, and again after stop, add and setBehaviorUploader only log an error and drop
 * their argument. stop unbinds and stops the service and clears the connection state.
 */
package com.callerex.behavior;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.callerex.behavior.service.BehaviorUploadService;
import com.callerex.behavior.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户行为对外接口类
 */
public class Behavior {

    private static final String TAG = "Behavior";

    /**
     * Non-null from init until stop. It marks that a start is under way, so calls made before the
     * binder arrives are buffered rather than dropped.
     */
    private static ServiceConnection sBehaviorServiceConnection;
    /**
     * Set only in onServiceConnected. While it is null, add and setBehaviorUploader fall back to
     * the buffers or log an error.
     */
    private static BehaviorUploadService.BehaviorUploadServiceBinder sBehaviorServiceBinder;
    /**
     * Created lazily by add. It holds codes in call order until the binding connects.
     */
    private static List<String> sTempBehaviorList;
    private static BehaviorUploader sTempBehaviorUploader;

    /**
     * 初始化用户行为服务
     */
    public static void init(Context context) {
        init(context, new Config());
    }

    public static void init(Context context, Config config) {
        Log.d(TAG, "init: ");
        sBehaviorServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                Logger.d(TAG, "埋点服务绑定成功");

                // Assigning the binder first makes the replayed setBehaviorUploader and add calls
                // take their direct branch instead of buffering again. The buffers are nulled
                // after replay so nothing is sent twice.
                sBehaviorServiceBinder = (BehaviorUploadService.BehaviorUploadServiceBinder) service;
                if (sTempBehaviorUploader != null) {
                    setBehaviorUploader(sTempBehaviorUploader);
                    sTempBehaviorUploader = null;
                }

                if (sTempBehaviorList != null) {
                    for (String action : sTempBehaviorList) {
                        add(action);
                    }
                    sTempBehaviorList = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

                // The connection stays non-null here, so calls made while disconnected are
                // buffered until the service reconnects.
                sBehaviorServiceBinder = null;

                Logger.d(TAG, "埋点服务取消绑定");
            }
        };

        // The Config values travel as Intent extras and are read back by the service when it
        // handles this Intent.
        Intent intent = new BehaviorUploadService.Builder()
                .setUploadThresholdOfBehaviorCount(config.mUploadThresholdOfBehaviorCount)
                .setUploadThresholdOfInterval(config.mUploadThresholdOfInterval)
                .setUploadFailureRetryTimes(config.mUploadFailureRetryTimes)
                .build(context);

        // An IntentService runs onHandleIntent, which holds the polling loop, only for started
        // intents. The bind supplies the binder, so both calls are needed.
        context.startService(intent);
        context.bindService(intent, sBehaviorServiceConnection, Context.BIND_ALLOW_OOM_MANAGEMENT);
    }

    public static void stop(Context context) {
        if (sBehaviorServiceConnection != null) {
            context.unbindService(sBehaviorServiceConnection);
            // An Intent built with defaults works here because stopService matches the service by
            // component, not by extras.
            context.stopService(new BehaviorUploadService.Builder().build(context));
            // With the connection nulled, later calls log an error, and a second stop does
            // nothing.
            sBehaviorServiceConnection = null;
            sBehaviorServiceBinder = null;
        }
    }

    public static void setBehaviorUploader(BehaviorUploader behaviorUploader) {
        if (sBehaviorServiceBinder != null) {
            sBehaviorServiceBinder.setBehaviorUploader(behaviorUploader);
        } else if (sBehaviorServiceConnection != null) {
            sTempBehaviorUploader = behaviorUploader;
        } else {
            Logger.e(TAG, "未启动埋点统计服务");
        }
    }

    /**
     * Example: a call after init but before connection appends the code to the buffer. A call
     * after connection queues it in the service directly.
     */
    public static void add(String behaviorCode) {
        if (sBehaviorServiceBinder != null) {
            sBehaviorServiceBinder.addBehavior(behaviorCode);
        } else if (sBehaviorServiceConnection != null) {
            if (sTempBehaviorList == null) {
                sTempBehaviorList = new ArrayList<>();
            }
            sTempBehaviorList.add(behaviorCode);
        } else {
            Logger.e(TAG, "未启动埋点统计服务");
        }
    }

    /**
     * 定义属性配置类
     */
    public static class Config {

        /**
         * Defaults are the service's own constants, so an untouched Config starts the service with
         * the same values as a null Intent.
         */
        private int mUploadFailureRetryTimes = BehaviorUploadService.DEFAULT_UPLOAD_FAILURE_RETRY_TIMES;
        private int mUploadThresholdOfInterval = BehaviorUploadService.DEFAULT_UPLOAD_THRESHOLD_OF_INTERVAL;
        private int mUploadThresholdOfBehaviorCount = BehaviorUploadService.DEFAULT_UPLOAD_THRESHOLD_OF_BURIED_POINT_COUNT;

        /**
         * 上传失败重试次数
         */
        public Config setUploadFailureRetryTimes(int uploadFailureRetryTimes) {
            mUploadFailureRetryTimes = uploadFailureRetryTimes;
            return this;
        }

        /**
         * 上传阈值(单位毫秒)
         */
        public Config setUploadThresholdOfInterval(int uploadThresholdOfInterval) {
            mUploadThresholdOfInterval = uploadThresholdOfInterval;
            return this;
        }

        /**
         * 上传阈值(埋点数量)
         */
        public Config setUploadThresholdOfBehaviorCount(int uploadThresholdOfBehaviorCount) {
            mUploadThresholdOfBehaviorCount = uploadThresholdOfBehaviorCount;
            return this;
        }
    }

    /**
     * Only static members are used, so no instance is needed.
     */
    private Behavior(){

    }

}
