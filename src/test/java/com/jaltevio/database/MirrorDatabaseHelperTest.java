/*
 * Checks MirrorDatabaseHelper's schema on a new install and on an upgrade from version 30. The
 * upgrade test first opens the same database file through a throwaway SQLiteOpenHelper at version
 * 30. That helper creates only an older article_content_type table holding one row. The file is
 * then reopened with the real helper, whose upgrade path runs on it.
 */
package com.jaltevio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MirrorDatabaseHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts sqlite_master rows of type table with the given name, passed as a bound argument.
     * Exactly one row means the table exists.
     */
    private static boolean hasTable(SQLiteDatabase db, String table) {
        return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?", new String[]{table}) == 1;
    }

    @Test
    public void createMakesEveryTable() {
        SQLiteDatabase db = new MirrorDatabaseHelper(app).getWritableDatabase();

        // All eight tables must exist after the first getWritableDatabase on an empty file, which
        // runs onCreate.
        for (String table : new String[]{"article_content_type", "topics", "onboarding", "authors", "content",
                "photo_gallery", "gallery_image", "article_processing_cache"}) {
            assertTrue(table, hasTable(db, table));
        }
    }

    @Test
    public void upgradeFromVersion30KeepsArticlesAndAddsTheNewColumns() {
        // Using the same DATABASE_NAME makes both helpers open one file. The stored version 30
        // makes the real helper upgrade the file rather than create it.
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, MirrorDatabaseHelper.DATABASE_NAME, null, 30) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE article_content_type (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "article_id TEXT, article_subcategory TEXT, title TEXT)");
                db.execSQL("INSERT INTO article_content_type (article_id, article_subcategory, title) "
                        + "VALUES ('7', 'top_stories', 'Kept')");
            }

            // Left empty because this helper is only ever opened at version 30.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        old.getWritableDatabase();
        // Closing releases the file before the real helper opens it.
        old.close();

        SQLiteDatabase db = new MirrorDatabaseHelper(app).getWritableDatabase();

        // Naming teaser_style makes the query itself fail unless the upgrade added that column.
        // The count and the title then show that the old row survived.
        try (Cursor cursor = db.rawQuery("SELECT title, teaser_style FROM article_content_type", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Kept", cursor.getString(0));
        }
        assertTrue(hasTable(db, "topics"));
    }
}
