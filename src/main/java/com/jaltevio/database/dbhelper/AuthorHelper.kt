/*
 * Stores authors in one table keyed by author id and reads them back as Author objects. A write
 * replaces the whole row when the id already exists, so insertOrUpdate also sets the followed flag
 * to the Author's value. setFollowed changes only that flag, and only on a row that already
 * exists. Each query uses the shared database helper and closes its cursor after reading.
 */
package com.jaltevio.database.dbhelper

import android.content.ContentValues
import android.database.Cursor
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
        // CONFLICT_REPLACE deletes the row with the same id and inserts a new one. The result is
        // the new row id, or -1 if the insert fails.
        return databaseHelper.writableDatabase.insertWithOnConflict(
            AUTHOR_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun insertAuthor(author: Author): Long = insertOrUpdate(author)

    /**
     * Returns whether a stored author was updated.
     */
    fun setFollowed(authorId: String, followed: Boolean): Boolean {
        val values = ContentValues(1).apply { put(COLUMN_FOLLOWED, followed) }
        // An id with no row updates nothing and gives false; no row is created.
        return databaseHelper.writableDatabase.update(AUTHOR_TABLE, values, "$COLUMN_ID = ?", arrayOf(authorId)) > 0
    }

    val authors: List<Author>
        get() {
            val list = ArrayList<Author>()
            // There is no ORDER BY, so rows come in no set order.
            databaseHelper.readableDatabase.query(AUTHOR_TABLE, null, null, null, null, null, null).use {
                while (it.moveToNext()) {
                    list.add(read(it))
                }
            }
            return list
        }

    /**
     * Counts rows whose followed flag is stored as 0, which is also the column default.
     */
    fun countUnfollowedAuthors(): Long =
        DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, AUTHOR_TABLE, "$COLUMN_FOLLOWED = 0", null)

    /**
     * IFNULL makes a null id and an empty id count alike.
     */
    fun countAuthorsWithoutId(): Long =
        DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, AUTHOR_TABLE, "IFNULL($COLUMN_ID, '') = ''", null)

    /**
     * An unknown id gives false, the same as an author who is not followed.
     */
    fun isFollowed(authorId: String): Boolean =
        databaseHelper.readableDatabase.query(
            AUTHOR_TABLE, arrayOf(COLUMN_FOLLOWED), "$COLUMN_ID = ?", arrayOf(authorId), null, null, null
        ).use { it.moveToFirst() && it.getInt(0) == 1 }

    /**
     * The id is the primary key, so at most one row matches, and no match gives null.
     */
    fun getAuthor(authorId: String): Author? =
        databaseHelper.readableDatabase.query(
            AUTHOR_TABLE, null, "$COLUMN_ID = ?", arrayOf(authorId), null, null, null
        ).use { if (it.moveToFirst()) read(it) else null }

    /**
     * Columns are looked up by name. put(Boolean) stores 1 or 0, so the flag reads back as true
     * only for 1.
     */
    private fun read(cursor: Cursor) = Author(
        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)),
        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)),
        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IMAGE_URL)),
        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_JOB_TITLE)),
        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION)),
        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FOLLOWED)) == 1
    )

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
            // IF NOT EXISTS makes a second call do nothing. New rows start as not followed.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $AUTHOR_TABLE ($COLUMN_ID TEXT PRIMARY KEY, $COLUMN_NAME TEXT, " +
                    "$COLUMN_IMAGE_URL TEXT, $COLUMN_JOB_TITLE TEXT, $COLUMN_DESCRIPTION TEXT, " +
                    "$COLUMN_FOLLOWED INTEGER DEFAULT 0)"
            )
        }
    }
}
