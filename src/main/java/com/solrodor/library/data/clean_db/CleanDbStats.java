/*
 * Persists two timestamps in its own private preferences file. The worker stamps the attempt
 * before cleaning and the success after commit, so an attempt newer than the success marks a run
 * that failed or is still going.
 */
package com.solrodor.library.data.clean_db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the database cleanup last started and last finished, for the DB health screen.
 */
public class CleanDbStats {

    private static final String PREFS_NAME = "prefs_clean_db";
    private static final String KEY_LAST_ATTEMPT = "last_attempt";
    private static final String KEY_LAST_SUCCESS = "last_success";

    private final SharedPreferences preferences;

    public CleanDbStats(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Zero until a first attempt is recorded.
     */
    public long getLastAttempt() {
        return preferences.getLong(KEY_LAST_ATTEMPT, 0);
    }

    public long getLastSuccess() {
        return preferences.getLong(KEY_LAST_SUCCESS, 0);
    }

    void onAttempt(long time) {
        preferences.edit().putLong(KEY_LAST_ATTEMPT, time).apply();
    }

    void onSuccess(long time) {
        preferences.edit().putLong(KEY_LAST_SUCCESS, time).apply();
    }
}
