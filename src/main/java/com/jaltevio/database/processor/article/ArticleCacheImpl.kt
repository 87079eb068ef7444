/*
 * Keeps article responses in a SQLite table keyed by a string, working on whichever database
 * object each call is given. Responses are serialized to JSON on put and parsed back with the same
 * adapter on read. read refuses any row it cannot turn into a usable response.
 */
package com.jaltevio.database.processor.article

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.alsazo.remote.RemoteService
import com.alsazo.remote.model.ArticleResponse
import com.jaltevio.database.dbhelper.ArticleProcessingCacheHelper

/**
 * Stores the responses as JSON, written and read with the content server's own Moshi adapters.
 */
class ArticleCacheImpl : ArticleCache {

    /**
     * Built on first use and then reused for every put and read.
     */
    private val adapter by lazy { RemoteService.moshi.adapter(ArticleResponse::class.java) }

    override fun put(db: SQLiteDatabase, response: ArticleResponse, key: String) {
        val values = ContentValues(2).apply {
            put(ArticleProcessingCacheHelper.COLUMN_KEY, key)
            put(ArticleProcessingCacheHelper.COLUMN_RESPONSE, adapter.toJson(response))
        }
        // CONFLICT_REPLACE overwrites any response already kept under the key, so a later put for
        // the same key wins.
        db.insertWithOnConflict(ArticleProcessingCacheHelper.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun contains(db: SQLiteDatabase, key: String): Boolean =
        DatabaseUtils.queryNumEntries(
            db, ArticleProcessingCacheHelper.TABLE_NAME, "${ArticleProcessingCacheHelper.COLUMN_KEY} = ?", arrayOf(key)
        ) > 0

    override fun read(db: SQLiteDatabase, key: String): ArticleResponse {
        // A missing row and a NULL response column both end in ArticleContentException.
        val json = db.query(
            ArticleProcessingCacheHelper.TABLE_NAME, arrayOf(ArticleProcessingCacheHelper.COLUMN_RESPONSE),
            "${ArticleProcessingCacheHelper.COLUMN_KEY} = ?", arrayOf(key), null, null, null
        ).use { if (it.moveToFirst()) it.getString(0) else null } ?: throw ArticleContentException(key)
        val response = try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            // A parse failure is rethrown with the original exception attached as its cause.
            throw ArticleContentException(key, e)
        }
        // A null result or the IGNORED marker is not a usable response, so it is refused like a
        // missing row.
        if (response == null || response === ArticleResponse.IGNORED) throw ArticleContentException(key)
        return response
    }

    override fun delete(db: SQLiteDatabase, key: String) {
        // Deleting a key that is not kept removes nothing and does not throw.
        db.delete(ArticleProcessingCacheHelper.TABLE_NAME, "${ArticleProcessingCacheHelper.COLUMN_KEY} = ?", arrayOf(key))
    }
}
