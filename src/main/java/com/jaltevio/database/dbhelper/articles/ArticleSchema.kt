/*
 * Exposes static, Java-callable entry points that forward table creation and version migration to
 * the companion object of ArticleHelper.
 */
package com.jaltevio.database.dbhelper.articles

import android.database.sqlite.SQLiteDatabase

object ArticleSchema {

    @JvmStatic
    fun createTables(db: SQLiteDatabase) {
        val articleSchema = ArticleHelper.ArticleSchemaImpl
        articleSchema.createSchema(db)
    }

    @JvmStatic
    fun migrateTables(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val articleSchema = ArticleHelper.ArticleSchemaImpl
        articleSchema.migrate(db, oldVersion, newVersion)
    }
}
