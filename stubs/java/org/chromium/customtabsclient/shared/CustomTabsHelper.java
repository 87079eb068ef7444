package org.chromium.customtabsclient.shared;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the custom-tabs sample helper (package org.chromium.customtabsclient.shared), which
 * no registry serves. Only the member the app calls.
 */
public class CustomTabsHelper {

    private static final String EXTRA_CUSTOM_TABS_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE";

    private CustomTabsHelper() {
    }

    /** Asks the browser to keep the app's process alive while the tab is shown. */
    public static void addKeepAliveExtra(Context context, Intent intent) {
        Intent keepAliveIntent = new Intent().setClassName(context.getPackageName(), KeepAliveService.class.getName());
        intent.putExtra(EXTRA_CUSTOM_TABS_KEEP_ALIVE, keepAliveIntent);
    }
}
