/*
 * Writes and reads an article's content rows, scoped by topic key and article id and ordered by
 * position. Body items take positions from 0 upward and the lead media takes negative positions,
 * so the delete and read methods split or join the two by a position bound. Writes take the
 * caller's database, so they can run inside its transaction, while reads open the helper's
 * readable database. Each insert returns the new row id tagged with the table prefix. Instagram
 * items can get their embed HTML filled in after they are inserted.
 */
package com.jaltevio.database.dbhelper

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.database.model.ContentDb

/**
 * The content table: the items of each article's body in order, and its lead media at position -1.
 */
class ContentTypeHelper(private val databaseHelper: MirrorDatabaseHelper) {

    fun countRows(): Long = DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, TABLE)

    /**
     * The id is whatever SQLiteDatabase.insert returns, -1 on failure, so a failed insert gives a
     * CompositeId with id -1.
     */
    fun insert(db: SQLiteDatabase, content: ContentDb): CompositeId {
        val values = ContentValues().apply {
            put(COLUMN_TOPIC_KEY, content.topicKey)
            put(COLUMN_ARTICLE_ID, content.articleId)
            put(COLUMN_ARTICLE_ROW_ID, content.articleRowId)
            put(COLUMN_POSITION, content.position)
            put(COLUMN_TYPE, content.type)
            put(COLUMN_TEXT, content.text)
            put(COLUMN_HTML, content.html)
            put(COLUMN_TITLE, content.title)
            put(COLUMN_CAPTION, content.caption)
            put(COLUMN_CREDIT, content.credit)
            put(COLUMN_URL, content.url)
            put(COLUMN_LARGE_IMAGE_URL, content.largeImageUrl)
            put(COLUMN_SMALL_IMAGE_URL, content.smallImageUrl)
            put(COLUMN_VIDEO_ID, content.videoId)
            put(COLUMN_PROVIDER, content.provider)
            put(COLUMN_TWEET_ID, content.tweetId)
            put(COLUMN_INSTAGRAM_ID, content.instagramId)
            put(COLUMN_AUDIO_URL, content.audioUrl)
            put(COLUMN_DURATION, content.duration)
            put(COLUMN_WIDTH, content.width)
            put(COLUMN_HEIGHT, content.height)
        }
        return CompositeId(db.insert(TABLE, null, values), PREFIX)
    }

    /**
     * Removes the article's lead media rows (position -1); an updated article stores its lead again.
     */
    fun deleteLeadMedia(db: SQLiteDatabase, articleId: String, topicKey: String): Int =
        db.delete(
            TABLE, "$COLUMN_ARTICLE_ID = ? AND $COLUMN_TOPIC_KEY = ? AND $COLUMN_POSITION < 0",
            arrayOf(articleId, topicKey)
        )

    /**
     * Deletes the article's body rows in the topic; the lead media row stays.
     */
    fun deleteContent(db: SQLiteDatabase, articleId: String, topicKey: String): Int =
        db.delete(
            TABLE, "$COLUMN_ARTICLE_ID = ? AND $COLUMN_TOPIC_KEY = ? AND $COLUMN_POSITION >= 0",
            arrayOf(articleId, topicKey)
        )

    /**
     * The article's body rows in order, without the lead media; from position -1 with it, first.
     */
    @JvmOverloads
    fun getContents(topicKey: String, articleId: String, fromPosition: Int = 0): List<ContentDb> {
        val list = ArrayList<ContentDb>()
        // The bound is passed as a string, and SQLite compares it as a number because the position
        // column has integer affinity. So fromPosition -1 returns the lead row first and then body
        // rows 0, 1, 2, while the default 0 returns only the body.
        databaseHelper.readableDatabase.query(
            TABLE, null, "$COLUMN_TOPIC_KEY = ? AND $COLUMN_ARTICLE_ID = ? AND $COLUMN_POSITION >= ?",
            arrayOf(topicKey, articleId, fromPosition.toString()), null, null, "$COLUMN_POSITION ASC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(read(cursor))
            }
        }
        return list
    }

    /**
     * Stores the embed HTML fetched for an Instagram item of the article.
     */
    fun updateInstagramHtml(db: SQLiteDatabase, topicKey: String, articleId: String, instagramId: String, html: String) {
        val values = ContentValues(1).apply { put(COLUMN_HTML, html) }
        // Every row of the article in that topic with this Instagram id gets the same HTML; an id
        // with no row changes nothing.
        db.update(
            TABLE, values, "$COLUMN_TOPIC_KEY = ? AND $COLUMN_ARTICLE_ID = ? AND $COLUMN_INSTAGRAM_ID = ?",
            arrayOf(topicKey, articleId, instagramId)
        )
    }

    /**
     * Topic key and article id must be present, or !! throws. A null article row id or type
     * becomes an empty string, and the other text fields stay as read. The last field is the row's
     * _id.
     */
    private fun read(cursor: Cursor) = ContentDb(
        cursor.string(COLUMN_TOPIC_KEY)!!,
        cursor.string(COLUMN_ARTICLE_ID)!!,
        cursor.string(COLUMN_ARTICLE_ROW_ID) ?: "",
        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_POSITION)),
        cursor.string(COLUMN_TYPE) ?: "",
        cursor.string(COLUMN_TEXT),
        cursor.string(COLUMN_HTML),
        cursor.string(COLUMN_TITLE),
        cursor.string(COLUMN_CAPTION),
        cursor.string(COLUMN_CREDIT),
        cursor.string(COLUMN_URL),
        cursor.string(COLUMN_LARGE_IMAGE_URL),
        cursor.string(COLUMN_SMALL_IMAGE_URL),
        cursor.string(COLUMN_VIDEO_ID),
        cursor.string(COLUMN_PROVIDER),
        cursor.string(COLUMN_TWEET_ID),
        cursor.string(COLUMN_INSTAGRAM_ID),
        cursor.string(COLUMN_AUDIO_URL),
        cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DURATION)),
        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WIDTH)),
        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_HEIGHT)),
        cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
    )

    /**
     * Looks the column up by name and throws if the cursor lacks it.
     */
    private fun Cursor.string(column: String): String? = getString(getColumnIndexOrThrow(column))

    companion object {
        // MirrorDatabaseHelper drops and recreates this table on each upgrade, so stored rows do
        // not survive a version change.
        const val TABLE = "content"
        // The CompositeId prefix: row 12 becomes "CONTENT_12".
        private const val PREFIX = "CONTENT_"
        // With the article id, this scopes every query, update and delete, so the same article id
        // under another topic is a separate set of rows.
        private const val COLUMN_TOPIC_KEY = "topic_key"
        private const val COLUMN_ARTICLE_ID = "article_id"
        private const val COLUMN_ARTICLE_ROW_ID = "article_row_id"
        // Body items use 0 upward and the lead media uses values below 0, the split that the
        // delete and read methods rely on.
        private const val COLUMN_POSITION = "position"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_TEXT = "text"
        // Holds the item's HTML, and also the embed HTML stored by updateInstagramHtml.
        private const val COLUMN_HTML = "html"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_CAPTION = "caption"
        private const val COLUMN_CREDIT = "credit"
        private const val COLUMN_URL = "url"
        private const val COLUMN_LARGE_IMAGE_URL = "large_image_url"
        private const val COLUMN_SMALL_IMAGE_URL = "small_image_url"
        private const val COLUMN_VIDEO_ID = "video_id"
        private const val COLUMN_PROVIDER = "provider"
        private const val COLUMN_TWEET_ID = "tweet_id"
        private const val COLUMN_INSTAGRAM_ID = "instagram_id"
        private const val COLUMN_AUDIO_URL = "audio_url"
        private const val COLUMN_DURATION = "duration"
        private const val COLUMN_WIDTH = "width"
        private const val COLUMN_HEIGHT = "height"

        @JvmStatic
        fun createTable(db: SQLiteDatabase) {
            // _id is assigned by AUTOINCREMENT, so ids are not reused after deletes. It is also
            // the number that insert puts into its CompositeId.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$COLUMN_TOPIC_KEY TEXT, $COLUMN_ARTICLE_ID TEXT, $COLUMN_ARTICLE_ROW_ID TEXT, " +
                    "$COLUMN_POSITION INTEGER, $COLUMN_TYPE TEXT, $COLUMN_TEXT TEXT, $COLUMN_HTML TEXT, " +
                    "$COLUMN_TITLE TEXT, $COLUMN_CAPTION TEXT, $COLUMN_CREDIT TEXT, $COLUMN_URL TEXT, " +
                    "$COLUMN_LARGE_IMAGE_URL TEXT, $COLUMN_SMALL_IMAGE_URL TEXT, $COLUMN_VIDEO_ID TEXT, " +
                    "$COLUMN_PROVIDER TEXT, $COLUMN_TWEET_ID TEXT, $COLUMN_INSTAGRAM_ID TEXT, " +
                    "$COLUMN_AUDIO_URL TEXT, $COLUMN_DURATION INTEGER DEFAULT 0, " +
                    "$COLUMN_WIDTH INTEGER DEFAULT 0, $COLUMN_HEIGHT INTEGER DEFAULT 0)"
            )
        }
    }
}
