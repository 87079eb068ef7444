/*
 * Room database implementation for a single bookmarks table, with an autoincrement _id and a
 * unique (article_id, user_id) index. createOpenHelper supplies the schema-version-3 callbacks
 * that create, drop, open and validate the table. createAllTables writes the identity hash into
 * room_master_table. bookmarkDao lazily builds one BookmarkDaoImpl bound to this database, and
 * clearAllTables empties the table off the main thread.
 */
package com.solrodor.news.bookmarks.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solrodor.news.bookmarks.data.dao.BookmarkDaoImpl;
import com.solrodor.news.bookmarks.data.dao.BookmarksDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookmarksDatabase_Impl extends BookmarksDatabase {
  /**
   * volatile lets the unlocked first check in bookmarkDao see a fully built DAO published by
   * another thread.
   */
  private volatile BookmarksDao bookmarkDaoInstance;

  @Override
  public BookmarksDao bookmarkDao() {
    // Double-checked locking: the fast path skips the lock once the DAO is set, and the second
    // check inside the lock stops two threads from each building one.
    if (bookmarkDaoInstance != null) {
      return bookmarkDaoInstance;
    } else {
      synchronized(this) {
        if(bookmarkDaoInstance == null) {
          bookmarkDaoInstance = new BookmarkDaoImpl(this);
        }
        return bookmarkDaoInstance;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only the bookmarks table is watched for changes.
    HashMap<String, String> _shadowTablesMap;
    _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables;
    _viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookmarks");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`article_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `user_id` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The unique (article_id, user_id) index lets a user hold one row per article. The DAO's
        // INSERT OR REPLACE depends on it to replace a row rather than duplicate it.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bookmarks_article_id_user_id` ON `bookmarks` (`article_id`, `user_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b532203feaea73b3a4ae676c3ee9b0e7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only bookmarks is dropped; room_master_table stays. Each registered callback is then
        // told about the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set up before any registered
        // callback receives onOpen.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops FTS sync triggers before migrating, although this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Rebuilds the expected table description and compares it with what TableInfo.read finds.
        // The expected table has all four columns NOT NULL, _id as primary key position 1, one
        // unique index and no foreign keys. A mismatch fails validation with both descriptions in
        // the message.
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(4);
        _columnsBookmarks.put("article_id", new TableInfo.Column("article_id", "TEXT", true, 0, null, 1));
        _columnsBookmarks.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsBookmarks.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBookmarks.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarks = new HashSet<TableInfo.Index>(1);
        _indicesBookmarks.add(new TableInfo.Index("index_bookmarks_article_id_user_id", true, Arrays.asList("article_id", "user_id")));
        final TableInfo _infoBookmarks = new TableInfo("bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
        final TableInfo _existingBookmarks = TableInfo.read(_db, "bookmarks");
        if (! _infoBookmarks.equals(_existingBookmarks)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmarks(com.solrodor.news.bookmarks.data.persistance.entity.BookmarkEntity).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b532203feaea73b3a4ae676c3ee9b0e7", "47a646d151847d2f924780827d206637");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws if this is called on the main thread. The delete runs inside a
    // transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bookmarks`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes the deletions. VACUUM runs only
      // when no outer transaction is still open, because SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // BookmarkDaoImpl declares no type converters, so the DAO maps to an empty list.
    _typeConvertersMap.put(BookmarksDao.class, BookmarkDaoImpl.getDependencies());
    return _typeConvertersMap;
  }
}
