package com.jaltevio.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.jaltevio.database.dbhelper.ArticleProcessingCacheHelper
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.database.dbhelper.ContentTypeHelper
import com.jaltevio.database.dbhelper.GalleryImageContentTypeHelper
import com.jaltevio.database.dbhelper.OnboardingHelper
import com.jaltevio.database.dbhelper.PhotoGalleryContentTypeHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.database.dbhelper.articles.ArticleSchema

/**
 * The app's one SQLite database: articles, topics, onboarding pages, authors, article content rows,
 * galleries and the article processing cache.
 */
class MirrorDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        ArticleSchema.createTables(db)
        createOtherTables(db)
    }

    /**
     * The article table keeps its rows through ArticleSchema's migration (from version 28 on). The
     * other tables hold what the next config and content fetch write again, so they are rebuilt.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        ArticleSchema.migrateTables(db, oldVersion, newVersion)
        for (table in OTHER_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS $table")
        }
        createOtherTables(db)
    }

    private fun createOtherTables(db: SQLiteDatabase) {
        TacoHelper.createTable(db)
        OnboardingHelper.createTable(db)
        AuthorHelper.createTable(db)
        ContentTypeHelper.createTable(db)
        PhotoGalleryContentTypeHelper.createTable(db)
        GalleryImageContentTypeHelper.createTable(db)
        ArticleProcessingCacheHelper.createTable(db)
    }

    fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?
    ): Cursor = readableDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)

    companion object {
        const val DATABASE_NAME = "mirror.db"

        /** ArticleSchema needs 32 or more; 33 adds the topics' ad settings and the content rows' image sizes. */
        const val DATABASE_VERSION = 33

        private val OTHER_TABLES = listOf(
            TacoHelper.TABLE_TOPICS,
            OnboardingHelper.TABLE_ONBOARDING,
            AuthorHelper.AUTHOR_TABLE,
            ContentTypeHelper.TABLE,
            PhotoGalleryContentTypeHelper.TABLE_GALLERY,
            GalleryImageContentTypeHelper.TABLE,
            ArticleProcessingCacheHelper.TABLE_NAME
        )

        @JvmStatic
        fun databaseExists(context: Context): Boolean = context.getDatabasePath(DATABASE_NAME).exists()

        @JvmStatic
        fun deleteDatabase(context: Context): Boolean = context.deleteDatabase(DATABASE_NAME)
    }
}
