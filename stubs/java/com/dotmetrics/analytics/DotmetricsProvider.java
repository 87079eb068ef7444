package com.dotmetrics.analytics;

import android.app.Application;

/**
 * Stand-in for the audience-measurement SDK that the app starts when R.bool.dotmetrics_enabled is
 * set; the SDK is not served. The app's decompiled call to it is minified (a static call taking the
 * Application), so its real package and entry point are not known: this name is provisional.
 * Starting it measures and sends nothing.
 */
public final class DotmetricsProvider {

    private DotmetricsProvider() {
    }

    public static void init(Application application) {
    }
}
