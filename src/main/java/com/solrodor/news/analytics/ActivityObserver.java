package com.solrodor.news.analytics;

import android.app.Activity;
import android.os.Bundle;

/**
 * Told of each step of an activity's life by the activities that report to analytics.
 */
public interface ActivityObserver {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);
    void onActivityStarted(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityStopped(Activity activity);
}
