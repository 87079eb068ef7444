package com.jaltevio.database.dbhelper

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.model.Author

/**
 * The authors table: author bios fetched from the content server, and whether the user follows
 * each author.
 */
class AuthorHelper(private val databaseHelper: MirrorDatabaseHelper) {

    fun countRows(): Long = DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, AUTHOR_TABLE)

    /**
     * Returns the row id.
     */
    fun insertOrUpdate(author: Author): Long {
        val values = ContentValues().apply {
            put(COLUMN_ID, author.id)
            put(COLUMN_NAME, author.name)
            put(COLUMN_IMAGE_URL, author.imageUrl)
            put(COLUMN_JOB_TITLE, author.jobTitle)
            put(COLUMN_DESCRIPTION, author.description)
            put(COLUMN_FOLLOWED, author.isFollowed)
        }
        return databaseHelper.writableDatabase.insertWithOnConflict(
            AUTHOR_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun isFollowed(authorId: String): Boolean =
        databaseHelper.readableDatabase.query(
            AUTHOR_TABLE, arrayOf(COLUMN_FOLLOWED), "$COLUMN_ID = ?", arrayOf(authorId), null, null, null
        ).use { it.moveToFirst() && it.getInt(0) == 1 }

    fun getAuthor(authorId: String): Author? =
        databaseHelper.readableDatabase.query(
            AUTHOR_TABLE, null, "$COLUMN_ID = ?", arrayOf(authorId), null, null, null
        ).use {
            if (!it.moveToFirst()) return null
            Author(
                it.getString(it.getColumnIndexOrThrow(COLUMN_ID)),
                it.getString(it.getColumnIndexOrThrow(COLUMN_NAME)),
                it.getString(it.getColumnIndexOrThrow(COLUMN_IMAGE_URL)),
                it.getString(it.getColumnIndexOrThrow(COLUMN_JOB_TITLE)),
                it.getString(it.getColumnIndexOrThrow(COLUMN_DESCRIPTION)),
                it.getInt(it.getColumnIndexOrThrow(COLUMN_FOLLOWED)) == 1
            )
        }

    companion object {
        const val AUTHOR_TABLE = "authors"
        private const val COLUMN_ID = "author_id"
        private const val COLUMN_NAME = "name"
        private const val COLUMN_IMAGE_URL = "image_url"
        private const val COLUMN_JOB_TITLE = "job_title"
        private const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_FOLLOWED = "followed"

        @JvmStatic
        fun createTable(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $AUTHOR_TABLE ($COLUMN_ID TEXT PRIMARY KEY, $COLUMN_NAME TEXT, " +
                    "$COLUMN_IMAGE_URL TEXT, $COLUMN_JOB_TITLE TEXT, $COLUMN_DESCRIPTION TEXT, " +
                    "$COLUMN_FOLLOWED INTEGER DEFAULT 0)"
            )
        }
    }
}
