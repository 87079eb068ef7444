/*
 * Keeps a boolean flag for each migration name in a private preferences file to record which
 * migrations have run; a name never marked reads as not done.
 */
package com.solrodor.news.utils.migration;

import android.content.Context;
import android.content.SharedPreferences;

public class MigrationStore {

    private SharedPreferences prefs;

    public MigrationStore(Context context) {
        prefs = context.getSharedPreferences("prefs_migrations", Context.MODE_PRIVATE);
    }

    public boolean isDone(String migration) {
        return prefs.getBoolean(migration, false);
    }

    public void markDone(String migration) {
        prefs.edit().putBoolean(migration, true).apply();
    }
}
