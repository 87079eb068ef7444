package com.jaltevio.database.dbhelper

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

/**
 * The article processing cache table: an article's serialised response, kept from the topic
 * fetch until its body has been processed into content rows.
 */
object ArticleProcessingCacheHelper {
    const val TABLE_NAME = "article_processing_cache"
    const val COLUMN_KEY = "cache_key"
    const val COLUMN_RESPONSE = "response"

    @JvmStatic
    fun createTable(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMN_KEY TEXT PRIMARY KEY, $COLUMN_RESPONSE TEXT)")
    }

    @JvmStatic
    fun countRows(db: SQLiteDatabase): Long = DatabaseUtils.queryNumEntries(db, TABLE_NAME)
}
