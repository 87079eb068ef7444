/*
 * Builds a single shared Room database over the bookmarks.db file on first request and returns it
 * on later calls, with bookmarkDao as the way to the stored bookmarks.
 */
package com.solrodor.news.bookmarks.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.solrodor.news.bookmarks.data.dao.BookmarksDao

/**
 * Database implementation to retrieve the bookmarked articles
 *
 */
abstract class BookmarksDatabase : RoomDatabase() {

    abstract fun bookmarkDao(): BookmarksDao

    companion object {
        /**
         * Volatile lets a thread that checks outside the lock see a fully built instance.
         */
        @Volatile
        private var instance: BookmarksDatabase? = null

        /**
         * Steps from version 2 to 3 without changing the schema, so rows are kept; upgrades with
         * no registered path fall back to a destructive rebuild.
         */
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No-op
            }
        }

        @JvmStatic
        fun getInstance(context: Context): BookmarksDatabase? {
            // The first check skips locking once the instance exists; the second stops two threads
            // that both saw null from each building a database.
            if (instance == null) {
                synchronized(BookmarksDatabase::class) {
                    if (instance == null) instance = Room.databaseBuilder(context.applicationContext,
                            BookmarksDatabase::class.java, "bookmarks.db")
                            .fallbackToDestructiveMigration()
                            .addMigrations(MIGRATION_2_3)
                            .build()
                }
            }
            return instance
        }
    }
}
