package com.comscore;

import android.content.Context;

/**
 * Stand-in for the comScore analytics SDK, which reports to comScore's servers and is not used here.
 * start() measures nothing and sends nothing.
 */
public final class Analytics {

    private static final Configuration CONFIGURATION = new Configuration();

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    public static void start(Context context) {
    }

    public static void notifyEnterForeground() {
    }

    public static void notifyExitForeground() {
    }
}
