/*
 * Holds each activity in a list from onActivityCreated until onActivityDestroyed, so
 * removeAllActivity can call finish on every one still listed; the other callbacks do nothing.
 */
package com.callerex.queenannesrevenge.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的页面，可一次关闭全部
 */
public class AJZActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds strong references, released only when onActivityDestroyed removes each activity.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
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
        mActivities.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void removeAllActivity() {
        // Iterates a copy, so removals by onActivityDestroyed while this runs cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
