package com.jaltevio.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remote config values set by hand on the developer options screen; in force only while enabled
 * there.
 */
public class DevRemoteConfig extends DefaultRemoteConfig {

    private static final String PREFS_NAME = "prefs_dev_remote_config";
    private static final String KEY_ENABLED = "enabled";

    private final SharedPreferences preferences;

    public DevRemoteConfig(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (java.util.Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (!KEY_ENABLED.equals(entry.getKey())) {
                setValue(entry.getKey(), entry.getValue());
            }
        }
    }

    public boolean isEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * Sets a value by hand; it is kept for the next start.
     */
    public void setBoolean(String key, boolean value) {
        setValue(key, value);
        preferences.edit().putBoolean(key, value).apply();
    }
}
