/*
 * Keeps the onboarding pages built from the config's topic groups in one table and rebuilds an
 * OnBoarding from them. A sync clears the table and inserts one row per group on a database it
 * passes in. getOnBoarding reads the rows that are not deprecated, in insertion order, from the
 * helper's readable database.
 */
package com.jaltevio.database.dbhelper

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.alsazo.remote.model.ConfigResponse
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.model.tacos.OnBoarding
import com.jaltevio.model.tacos.OnBoardingPage

/**
 * The onboarding table: one page per topic group of the config, in config order.
 */
class OnboardingHelper(private val databaseHelper: MirrorDatabaseHelper) {

    fun countRows(): Long = DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, TABLE_ONBOARDING)

    /**
     * Deletes every row. Because _id is AUTOINCREMENT, rows inserted afterwards still get higher
     * ids than any earlier row, so ordering by _id keeps following insertion order.
     */
    fun clearTable(db: SQLiteDatabase) {
        db.delete(TABLE_ONBOARDING, null, null)
    }

    /**
     * Returns the new row id, or -1 when SQLite could not insert the row.
     */
    fun insertOnBoardingPage(db: SQLiteDatabase, groupInfo: ConfigResponse.GroupInfo, deprecated: Boolean): Long {
        val values = ContentValues().apply {
            put(COLUMN_GROUP_KEY, groupInfo.key)
            put(COLUMN_SETTINGS_TITLE, groupInfo.settingsTitle)
            // The boolean is stored as 1 or 0, which is what the deprecated = 0 filter in
            // getOnBoarding compares against.
            put(COLUMN_DEPRECATED, deprecated)
        }
        return db.insert(TABLE_ONBOARDING, null, values)
    }

    /**
     * The pages of the groups that still have a topic in use.
     */
    fun getOnBoarding(): OnBoarding {
        val pages = ArrayList<OnBoardingPage>()
        // Sorting by _id puts the pages in the order they were inserted.
        databaseHelper.readableDatabase.query(
            TABLE_ONBOARDING, arrayOf(COLUMN_GROUP_KEY, COLUMN_SETTINGS_TITLE), "$COLUMN_DEPRECATED = 0",
            null, null, null, "_id ASC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Index 0 is the group key and 1 the settings title, matching the projection.
                pages.add(OnBoardingPage(cursor.getString(0), cursor.getString(1)))
            }
        }
        return OnBoarding(pages)
    }

    companion object {
        const val TABLE_ONBOARDING = "onboarding"
        private const val COLUMN_GROUP_KEY = "group_key"
        private const val COLUMN_SETTINGS_TITLE = "settings_title"
        private const val COLUMN_DEPRECATED = "deprecated"

        @JvmStatic
        fun createTable(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_ONBOARDING (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$COLUMN_GROUP_KEY TEXT, $COLUMN_SETTINGS_TITLE TEXT, $COLUMN_DEPRECATED INTEGER DEFAULT 0)"
            )
        }
    }
}
