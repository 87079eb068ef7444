package com.chartbeat.androidsdk;

import android.content.Context;

/**
 * Stand-in for the Chartbeat Android SDK, which is not served. Views, sections, authors, referrers
 * and the user's state are accepted and reported nowhere.
 */
public final class Tracker {

    private Tracker() {
    }

    public static void setupTracker(String accountId, String domain, Context context) {
    }

    public static void setAppReferrer(String appReferrer) {
    }

    public static void setPushReferrer(String pushReferrer) {
    }

    public static void trackView(Context context, String viewId, String viewTitle) {
    }

    public static void userLeftView(String viewId) {
    }

    public static void userInteracted() {
    }

    public static void setSections(String sections) {
    }

    public static void setAuthors(String authors) {
    }

    public static void setUserLoggedIn() {
    }

    public static void setUserAnonymous() {
    }
}
