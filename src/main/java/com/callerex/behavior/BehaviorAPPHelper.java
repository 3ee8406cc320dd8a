/*
 * Ties the behavior service to the app's activities through lifecycle callbacks. The service
 * starts, and gets its uploader, when the first activity is created. It stops when the last
 * created activity is destroyed.
 */
package com.callerex.behavior;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BehaviorAPPHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Guards init, so repeated calls register only one callback set.
     */
    private static boolean sInitBehaviorHelper;

    public static void init(Application application, Behavior.Config behaviorConfig,
                            BehaviorUploader behaviorUploader) {
        if (!sInitBehaviorHelper) {
            sInitBehaviorHelper = true;
            application.registerActivityLifecycleCallbacks(
                    new BehaviorAPPHelper(behaviorConfig, behaviorUploader));
        }
    }


    /**
     * Counts activities created and not yet destroyed. Example: two activities created gives 2.
     * Destroying both brings it to 0, which stops the service.
     */
    private int mCreatedActivityCount;
    private final BehaviorUploader mBehaviorUploader;
    private final Behavior.Config mBehaviorConfig;

    private BehaviorAPPHelper(Behavior.Config behaviorConfig, BehaviorUploader behaviorUploader){
        mBehaviorConfig = behaviorConfig;
        mBehaviorUploader = behaviorUploader;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mCreatedActivityCount == 0) {
            Behavior.init(activity.getApplicationContext(), mBehaviorConfig);
            // This runs right after init, before the binding can connect, so Behavior buffers the
            // uploader until the binder arrives.
            Behavior.setBehaviorUploader(mBehaviorUploader);
        }
        mCreatedActivityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mCreatedActivityCount--;
        if (mCreatedActivityCount == 0) {
            // A later onActivityCreated sees the count at 0 and starts the service again.
            Behavior.stop(activity.getApplicationContext());
        }
    }
}
