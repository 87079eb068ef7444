package com.solrodor.news.utils;

import android.content.Context;

import com.jaltevio.corkbeo.BuildConfig;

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

    /**
     * The build's version code, as the build writes it into BuildConfig.
     */
    public static int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * The build's version name, e.g. "6.0.1".
     */
    public static String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }
}
