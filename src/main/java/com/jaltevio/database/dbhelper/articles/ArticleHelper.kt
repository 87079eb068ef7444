/*
 * Declares article data access keyed by article id and topic, plus a companion that creates and
 * migrates the article_content_type table. createSchema builds the table and an index on
 * article_subcategory. migrate either rebuilds that schema for old versions or adds columns for
 * intermediate ones. Several methods take a SQLiteDatabase so callers can run them against a
 * database handle they already hold.
 */
package com.jaltevio.database.dbhelper.articles

import android.database.sqlite.SQLiteDatabase
import android.util.Pair
import com.jaltevio.database.dbhelper.ArticleFlags
import com.jaltevio.database.dbhelper.CompositeId
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.StringPair
import com.alsazo.remote.model.ArticleMetadata

interface ArticleHelper {

    fun clear()
    fun deletePodcastArticles(): Int
    fun getArticle(articleId: String): ArticleUi?
    fun getByIdOrUrl(articleId: String, articleOwnerUrl: String): ArticleUi?
    fun getArticleIdsExcluding(
        database: SQLiteDatabase,
        topicKey: String,
        limit: Int,
        excludedArticleIds: List<String>
    ): List<String>

    fun getArticleRecords(db: SQLiteDatabase): List<StringPair>
    fun getByTopic(topicKey: String, limit: Int): List<ArticleUi>
    fun countDirtyArticles(): Long
    fun countRows(): Long
    fun getTopicLatestOrder(topicKey: String): Long
    fun queryTopicArticles(
        database: SQLiteDatabase,
        topicKey: String,
        limit: Int
    ): List<ArticleUi>

    fun insertArticle(
        database: SQLiteDatabase,
        article: ArticleMetadata,
        topicKey: String,
        order: Int,
        isRead: Boolean,
        isBookmarked: Boolean
    ): CompositeId

    fun assignTopic(tableId: String, topicKey: String)
    fun countArticlesOutsideTopic(database: SQLiteDatabase, excludedTopic: String?): Int
    fun deleteBookmarksByIds(articlesIds: List<String>)
    fun countTopicArticles(database: SQLiteDatabase, topicKey: String): Int
    fun insertTopicArticle(
        db: SQLiteDatabase,
        articleId: String,
        topicKey: String,
        order: Int
    )

    fun getAllArticles(): List<ArticleUi>
    fun getFlagsByTopic(): Map<String, List<ArticleFlags>>
    fun getOrderAndTitlesByTopic(topicKey: String): Map<String, Pair<Int, String?>>
    fun addBookmarksByIds(articlesIds: List<String>)
    fun setRead(articleId: String, isRead: Boolean)
    fun get(articlesIds: List<String>): Pair<List<ArticleUi>, List<String>>
    fun updateOrderInTopic(database: SQLiteDatabase, tableId: String, orderInTopic: Int)
    fun updateFlags(database: SQLiteDatabase, flags: List<ArticleFlags>?)

    companion object ArticleSchemaImpl {

        fun createSchema(database: SQLiteDatabase) {
            // The only constraints are the autoincrementing _id and two defaults. A duplicate
            // article_id is therefore not rejected by the schema, and comments_enabled and
            // is_bookmarked become 0 when an insert omits them.
            database.execSQL(
                """CREATE TABLE article_content_type (
                _id   INTEGER   PRIMARY KEY AUTOINCREMENT ,
                publication_name   TEXT  ,
                article_id   TEXT  ,
                created_date   TEXT  ,
                type   TEXT  ,
                published_date   TEXT  ,
                last_modification_date   TEXT  ,
                state   TEXT  ,
                author   TEXT  ,
                author_url   TEXT  ,
                author_job_title   TEXT  ,
                author_id   TEXT  ,
                title   TEXT  ,
                leadText   TEXT  ,
                leadMediaType   TEXT  ,
                article_subcategory   TEXT  ,
                is_read   TEXT  ,
                social_headline   TEXT  ,
                heading   TEXT  ,
                small_image_url   TEXT  ,
                large_image_url   TEXT  ,
                home_section_text   TEXT  ,
                online_content_only   INTEGER  ,
                online_content_url   INTEGER  ,
                owner_url   INTEGER  ,
                offline_content_url   INTEGER  ,
                home_section_colour   TEXT  ,
                order_in_taco   INTEGER  ,
                content_hash   TEXT  ,
                article_flag_type   TEXT  ,
                comments_enabled   INTEGER   DEFAULT 0,

                tags   TEXT   ,
                dirty   INTEGER  ,
                is_bookmarked   INTEGER  DEFAULT 0,
                article_style   TEXT  ,
                megaphone   TEXT  ,
                highlight   TEXT  ,
                emoji   TEXT  ,
                volume   TEXT  ,
                channel   TEXT ,
                teaser_style  TEXT )"""
            )

            // The index uses IF NOT EXISTS but the CREATE TABLE above does not, so createSchema
            // expects article_content_type to be absent and throws if the table already exists.
            database.execSQL(
                "CREATE INDEX IF NOT EXISTS article_index " +
                    " ON " +
                    " article_content_type" +
                    " ( article_subcategory );"
            )
        }

        // Worked cases: oldVersion 20 drops and recreates the table, losing stored rows.
        // oldVersion 30 adds eight columns and keeps rows. oldVersion 32 or higher changes
        // nothing. newVersion is not read.
        fun migrate(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // The branches are exclusive because a rebuilt table already has these columns from
            // createSchema, and adding a column that already exists makes ALTER TABLE fail.
            if (oldVersion < 28) {
                dropOldSchema(database)
            } else if (oldVersion < 32) {
                // Each statement adds one TEXT column with no default, so existing rows hold NULL
                // in it until they are rewritten.
                database.execSQL(" ALTER TABLE  article_content_type  ADD COLUMN  article_style  TEXT ;")
                database.execSQL(" ALTER TABLE  article_content_type  ADD COLUMN  megaphone  TEXT ;")
                database.execSQL(" ALTER TABLE  article_content_type  ADD COLUMN  highlight  TEXT ;")
                database.execSQL(" ALTER TABLE  article_content_type  ADD COLUMN  emoji  TEXT ;")
                database.execSQL(" ALTER TABLE  article_content_type  ADD COLUMN  volume  TEXT ;")
                database.execSQL(" ALTER TABLE  article_content_type  ADD COLUMN  channel  TEXT ;")
                database.execSQL(" ALTER TABLE  article_content_type  ADD COLUMN  author_job_title  TEXT ;")
                database.execSQL(" ALTER TABLE  article_content_type  ADD COLUMN  teaser_style  TEXT ;")
            }
        }

        // In SQLite, dropping the table also drops its indexes, so the index drop only matters if
        // the index outlived the table. createSchema then recreates both, with no rows.
        private fun dropOldSchema(database: SQLiteDatabase) {
            database.execSQL("DROP TABLE IF EXISTS  article_content_type")
            database.execSQL("DROP INDEX IF EXISTS  article_index")
            createSchema(database)
        }
    }
}
