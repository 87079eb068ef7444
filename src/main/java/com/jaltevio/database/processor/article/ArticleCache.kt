package com.jaltevio.database.processor.article

import android.database.sqlite.SQLiteDatabase
import com.alsazo.remote.model.ArticleResponse

/**
 * Keeps an article's response from its fetch until its body is processed into content rows.
 */
interface ArticleCache {
    fun put(db: SQLiteDatabase, response: ArticleResponse, key: String)

    fun contains(db: SQLiteDatabase, key: String): Boolean

    /**
     * Throws ArticleContentException when nothing readable is kept under the key.
     */
    fun read(db: SQLiteDatabase, key: String): ArticleResponse

    fun delete(db: SQLiteDatabase, key: String)
}
