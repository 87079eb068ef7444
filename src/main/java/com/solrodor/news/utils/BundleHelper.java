package com.solrodor.news.utils;

import android.content.Context;

/**
 * Registered in the object graph at start-up with the application context.
 */
public class BundleHelper {
    private final Context context;

    public BundleHelper(Context context) {
        this.context = context;
    }
}
