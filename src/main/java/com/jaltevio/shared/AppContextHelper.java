/*
 * Reports whether the device is online by asking the system connectivity service afresh on each
 * call.
 */
package com.jaltevio.shared;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers NetworkChecker from the system's connectivity service.
 */
public class AppContextHelper implements NetworkChecker {

    private final Context context;

    public AppContextHelper(Context context) {
        // Keeping the application context rather than the caller's lets this helper outlive any
        // activity that built it.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both read as offline rather than failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
