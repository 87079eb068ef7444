package com.solrodor.news.utils;

import android.content.Context;

/**
 * What the app knows about its own build and installation.
 */
public final class AppVersionUtils {

    private AppVersionUtils() {
    }

    /**
     * The application id the app is installed under.
     */
    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }
}
