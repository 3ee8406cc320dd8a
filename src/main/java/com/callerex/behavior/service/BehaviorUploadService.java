/*
 * Bound service that collects behavior codes and uploads them in batches through a pluggable
 * uploader. One started Intent runs onHandleIntent on the worker thread for the whole session. It
 * loads stored codes, polls until onUnbind stops the loop, and then saves whatever was not sent.
 * Binder calls add codes from the caller's thread into a shared list, and the service instance is
 * the lock used for wait and notify between them. A batch is sent when the queue reaches the count
 * threshold or when the interval has passed.
 */
package com.callerex.behavior.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.callerex.behavior.BehaviorUploader;
import com.callerex.behavior.cache.BehaviorCache;
import com.callerex.behavior.cache.SQLiteBehaviorCache;
import com.callerex.behavior.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户行为数据上传服务
 */

public class BehaviorUploadService extends IntentService {

    private static final String TAG = "BehaviorUploadService";

    public final static String KEY_UPLOAD_FAILURE_RETRY_TIMES = "UPLOAD_FAILURE_RETRY_TIMES";
    public static final int DEFAULT_UPLOAD_FAILURE_RETRY_TIMES = 3;

    public final static String KEY_UPLOAD_THRESHOLD_OF_INTERVAL = "UPLOAD_THRESHOLD_OF_INTERVAL";
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    public static final int DEFAULT_UPLOAD_THRESHOLD_OF_INTERVAL = 10 * 60 * 1000;

    public final static String KEY_UPLOAD_THRESHOLD_OF_BURIED_POINT_COUNT = "UPLOAD_THRESHOLD_OF_BURIED_POINT_COUNT";
    /**
     * This value is both the queue size that triggers an upload and the largest batch size that
     * uploadData takes.
     */
    public static final int DEFAULT_UPLOAD_THRESHOLD_OF_BURIED_POINT_COUNT = 50;

    public static class Builder {

        private int mUploadFailureRetryTimes = DEFAULT_UPLOAD_FAILURE_RETRY_TIMES;
        private int mUploadThresholdOfInterval = DEFAULT_UPLOAD_THRESHOLD_OF_INTERVAL;
        private int mUploadThresholdOfBehaviorCount = DEFAULT_UPLOAD_THRESHOLD_OF_BURIED_POINT_COUNT;

        public Builder setUploadFailureRetryTimes(int uploadFailureRetryTimes) {
            mUploadFailureRetryTimes = uploadFailureRetryTimes;
            return this;
        }

        public Builder setUploadThresholdOfInterval(int uploadThresholdOfInterval) {
            mUploadThresholdOfInterval = uploadThresholdOfInterval;
            return this;
        }

        public Builder setUploadThresholdOfBehaviorCount(int uploadThresholdOfBehaviorCount) {
            mUploadThresholdOfBehaviorCount = uploadThresholdOfBehaviorCount;
            return this;
        }

        /**
         * The extras use the same keys that initData reads back.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, BehaviorUploadService.class);
            intent.putExtra(KEY_UPLOAD_FAILURE_RETRY_TIMES, mUploadFailureRetryTimes);
            intent.putExtra(KEY_UPLOAD_THRESHOLD_OF_INTERVAL, mUploadThresholdOfInterval);
            intent.putExtra(KEY_UPLOAD_THRESHOLD_OF_BURIED_POINT_COUNT, mUploadThresholdOfBehaviorCount);
            return intent;
        }
    }

    /**
     * 埋点操作集合
     * Added to from the caller's thread and taken from by the worker thread, so steps that read and
     * then change it hold its lock.
     */
    private final List<String> mBehaviorsCache = Collections.synchronizedList(new ArrayList<>());

    /**
     * 用户行为数据上传器
     */
    private BehaviorUploader mBehaviorUploader;

    /**
     * 是否在上传用户行为数据
     */
    private boolean mUploading;

    /**
     * 上一次上传时间
     */
    private long mLastUploadTimestamp;

    /**
     * 用户行为缓存工具
     */
    private BehaviorCache mBehaviorCache;

    /**
     * 服务绑定
     */
    public static class BehaviorUploadServiceBinder extends Binder {
        /**
         * Binder calls reach the service object directly on the caller's thread.
         */
        private final BehaviorUploadService mService;

        private BehaviorUploadServiceBinder(BehaviorUploadService behaviorUploadService) {
            mService = behaviorUploadService;
        }

        public void setBehaviorUploader(BehaviorUploader behaviorUploader) {
            mService.mBehaviorUploader = behaviorUploader;
        }

        public void addBehavior(String behavior) {
            mService.addBehavior(behavior);
        }
    }

    public BehaviorUploadService() {
        super("BehaviorUploadService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new BehaviorUploadServiceBinder(this);
    }

    /**
     * 服务启动后读取埋点数据，检测是否符合上传条件
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Order matters. The config must be set before polling. Stored codes are loaded first so
        // they count toward the threshold. Saving happens only after the loop returns from
        // stopUploadCheck.
        initData(intent);
        loadUnUploadBehaviors();
        startUploadCheck();
        saveUnUploadBehaviors();
    }

    /**
     * 初始化数据
     */
    private void initData(Intent intent) {
        // With a null Intent, all three settings fall back to their defaults.
        if (intent == null) {
            mUploadFailureRetryTimes = DEFAULT_UPLOAD_FAILURE_RETRY_TIMES;
            mUploadThresholdOfInterval = DEFAULT_UPLOAD_THRESHOLD_OF_INTERVAL;
            mUploadThresholdOfBehaviorCount = DEFAULT_UPLOAD_THRESHOLD_OF_BURIED_POINT_COUNT;
        } else {
            mUploadFailureRetryTimes = intent.getIntExtra(KEY_UPLOAD_FAILURE_RETRY_TIMES,
                    DEFAULT_UPLOAD_FAILURE_RETRY_TIMES);

            mUploadThresholdOfInterval = intent.getIntExtra(KEY_UPLOAD_THRESHOLD_OF_INTERVAL,
                    DEFAULT_UPLOAD_THRESHOLD_OF_INTERVAL);
            mUploadThresholdOfBehaviorCount = intent.getIntExtra(KEY_UPLOAD_THRESHOLD_OF_BURIED_POINT_COUNT,
                    DEFAULT_UPLOAD_THRESHOLD_OF_BURIED_POINT_COUNT);
        }
    }

    /**
     * 轮询检测是否开始上传埋点数据
     */
    private void startUploadCheck() {
        mIsRunning = true;
        while (mIsRunning) {
            uploadCheck();
            // wait must be called while holding the monitor of the object it waits on.
            synchronized (this) {
                try {
                    // Wakes early when addBehavior or stopUploadCheck calls notify, so each added
                    // behavior triggers a check. Otherwise there is one check per interval. A stop
                    // that came during the check ends the loop without waiting.
                    if (mIsRunning) {
                        wait(mUploadThresholdOfInterval);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
        }
    }

    /**
     * Written by onUnbind's thread and read by the worker loop.
     */
    private boolean mIsRunning;

    /**
     * 停止轮询检测
     */
    private void stopUploadCheck() {
        // The flag is cleared before notify so that the woken loop sees it and exits.
        mIsRunning = false;
        synchronized (this) {
            notify();
        }
    }

    public BehaviorCache getBehaviorCache() {
        // Created lazily on first use, with the service as its Context.
        if (mBehaviorCache == null) {
            mBehaviorCache = new SQLiteBehaviorCache(this);
        }

        return mBehaviorCache;
    }

    /**
     * 读取未上传的埋点数据
     */
    private void loadUnUploadBehaviors() {
        // Because read also empties the table, loaded codes exist only in memory until
        // saveUnUploadBehaviors writes them back.
        mBehaviorsCache.addAll(getBehaviorCache().read());
    }

    /**
     * 保存本次未上传的埋点数据
     */
    private void saveUnUploadBehaviors() {
        // Holding the list's lock blocks addBehavior between the save and the clear, so no code
        // added in that gap is cleared without being saved.
        synchronized (mBehaviorsCache) {
            getBehaviorCache().save(mBehaviorsCache);
            mBehaviorsCache.clear();
        }
    }

    /**
     * 上传检测间隔（毫秒）
     */
    private int mUploadThresholdOfInterval;

    /**
     * 上传操作行为阈值
     */
    private int mUploadThresholdOfBehaviorCount;

    /**
     * 上传失败重试次数
     */
    private int mUploadFailureRetryTimes;

    /**
     * 检测是否符合上传条件
     */
    private void uploadCheck() {
        // Without network nothing is sent, and the behaviors stay queued for the next check.
        // With the ajz.server setting the check pings that server's host instead of the public one.
        String server = System.getProperty("ajz.server");
        if (!(server == null ? NetworkUtils.isAvailableByPing() : NetworkUtils.isAvailableByPing(Uri.parse(server).getHost()))) {
            Logger.d(TAG, "网络不可用,等待重试");
            return;
        }

        Logger.d(TAG, "埋点数据数量:", mBehaviorsCache.size(), "距离上次上传时间:",
                (System.currentTimeMillis() - mLastUploadTimestamp));

        // 判断是否到达可上传数据的数量阈值
        if (mBehaviorsCache.size() >= mUploadThresholdOfBehaviorCount) {
            mLastUploadTimestamp = System.currentTimeMillis();
            uploadData();
        }
        // 判断是否到达可上传数据的时间阈值
        else if ((System.currentTimeMillis() - mLastUploadTimestamp) >= mUploadThresholdOfInterval) {
            mLastUploadTimestamp = System.currentTimeMillis();
            if (!mBehaviorsCache.isEmpty()) {
                uploadData();
            }
        }
    }

    /**
     * 批量上传用户操作行为
     */
    private void uploadData() {
        // Without an uploader, nothing is removed, and the codes wait for a later check.
        if (mBehaviorUploader == null) {
            Logger.e(TAG, "请设置埋点数据上传器");
            return;
        }
        // Only one batch is in flight at a time. mUploading is cleared only by the listener.
        if (mUploading) {
            Logger.d(TAG, "埋点数据上传中(注意:请在上传完成后调用监听器的结束方法)");
            return;
        }

        mUploading = true;
        final List<String> uploadBehaviors;
        synchronized (mBehaviorsCache) {
            // clear on the subList removes those items from the backing list. Example: 60 queued
            // with threshold 50 takes indexes 0 to 49 and leaves 10.
            List<String> subBehaviors = mBehaviorsCache.subList(0, Math.min(mUploadThresholdOfBehaviorCount,
                    mBehaviorsCache.size()));
            uploadBehaviors = new ArrayList<>(subBehaviors);
            subBehaviors.clear();
        }

        mBehaviorUploader.uploadBehaviors(uploadBehaviors, new BehaviorUploader.Listener() {
            // The retry counter is held in the listener, so it counts attempts for this batch
            // only.
            private int mRetryTimes = 0;

            @Override
            public void onUploadBehaviorsComplete(boolean uploadSuccess) {
                // Example with 3 retry times: a failure retries while mRetryTimes is 0 through 2,
                // so there are up to 4 attempts in all.
                if (uploadSuccess || mRetryTimes >= mUploadFailureRetryTimes) {
                    // After success, or after the last failed attempt, the batch is not put back
                    // into the queue.
                    mUploading = false;
                    // An immediate recheck sends the next batch if the count threshold is still
                    // met. It runs on whichever thread the uploader calls back on.
                    uploadCheck();
                } else {
                    mRetryTimes++;
                    mBehaviorUploader.uploadBehaviors(uploadBehaviors, this);
                }
            }
        });
    }

    /**
     * 停止数据上传服务
     */
    @Override
    public boolean onUnbind(Intent intent) {
        stopUploadCheck();
        // Returning false means onRebind is not called on a later bind.
        return false;
    }

    /**
     * 添加埋点数据
     */
    private void addBehavior(String behavior) {
        // notify wakes the polling loop so each added code triggers a check.
        mBehaviorsCache.add(behavior);
        synchronized (this) {
            notify();
        }
    }
}
