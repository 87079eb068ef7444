package com.solrodor.news.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.comscore.Analytics;

/**
 * Tells comScore when an activity comes to the foreground and leaves it, and only when comScore was
 * started (comscoreEnabled).
 */
public class Session implements ActivityObserver {

    private final boolean comscoreEnabled;

    public Session(boolean comscoreEnabled) {
        this.comscoreEnabled = comscoreEnabled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (comscoreEnabled) {
            Analytics.notifyEnterForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (comscoreEnabled) {
            Analytics.notifyExitForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
