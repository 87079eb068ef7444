package com.solrodor.library.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

/**
 * Counts activities through application lifecycle callbacks and logs each counted event with
 * Timber. It receives calls only after being registered with
 * Application.registerActivityLifecycleCallbacks. Both counters are atomic and each goes up in one
 * callback and down in its paired callback.
 */
public class MirrorActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private AtomicInteger createdCount = new AtomicInteger(0);
    private AtomicInteger startedCount = new AtomicInteger(0);

    /**
     * Number of activities between onStart and onStop: for example, A starts (1), B starts (2), A
     * stops (1). A value of 0 means none is started.
     */
    public int getStartedCount() {
        return startedCount.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Timber.d("Activity Created: %s", activity.getClass().getSimpleName());
        createdCount.incrementAndGet();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Timber.d("Activity Started: %s", activity.getClass().getSimpleName());
        startedCount.incrementAndGet();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Timber.d("Activity Stopped: %s", activity.getClass().getSimpleName());
        startedCount.decrementAndGet();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Timber.d("Activity Destroyed: %s", activity.getClass().getSimpleName());
        createdCount.decrementAndGet();
    }
}
