package com.callerex.behavior;

import android.support.annotation.WorkerThread;

import java.util.List;

/**
 * 用户操作行为上传接口
 */
public interface BehaviorUploader {

    /**
     * 上传存储的操作行为
     */
    @WorkerThread
    void uploadBehaviors(List<String> behaviors, Listener listener);

    /**
     * 上传监听
     */
    interface Listener {

        /**
         * 上传完成
         */
        void onUploadBehaviorsComplete(boolean uploadSuccess);
    }

}
