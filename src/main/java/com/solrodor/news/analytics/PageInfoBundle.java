/*
 * Holds the page-level parameters shared by screen events. The constructor fills fixed site,
 * application, platform and publishing company values, and the setters overwrite previous page,
 * user id and login state before each event. getBundle returns the same Bundle each time, so
 * ScreenAnalytics copies it into a fresh EventParams rather than sending it directly.
 */
package com.solrodor.news.analytics;

import android.os.Bundle;

import com.jaltevio.shared.util.AppLogger;

/**
 * Event params that describe page info.
 */
class PageInfoBundle {

    private Bundle params;

    PageInfoBundle(String ownerSite, String applicationName) {
        // The 8 is only an initial capacity; the bundle holds seven keys once all three setters
        // have run.
        params = new Bundle(8);
        params.putString("ownerSite", EventParams.truncateTo100(ownerSite));
        params.putString("applicationName", EventParams.truncateTo100(applicationName));
        params.putString("platform", "NativeApp");
        params.putString("publishingCompany", "PUB2");
    }

    public Bundle getBundle() {
        return params;
    }

    void setPreviousPage(String previousPage) {
        params.putString("previousPage", EventParams.truncateTo100(previousPage));
    }

    void setNativeAppUid(String nativeAppUid) {
        params.putString("nativeAppUid", EventParams.truncateTo100(nativeAppUid));
    }

    /**
     * The flag is stored as the string form of the int returned by AppLogger.toInt.
     */
    void setUserLoggedIn(boolean isLoggedIn) {
        params.putString("userLoggedIn", Integer.toString(AppLogger.toInt(isLoggedIn)));
    }
}
