/*
 * Room DAO implementation for the bookmarks table: inserts, per-user deletes, a count, and reads
 * of BookmarkEntity rows. Writes run synchronously inside a transaction on the calling thread, and
 * count also runs synchronously. The two list reads return a Maybe that runs the query only when
 * subscribed and emits a list, empty when nothing matches, or an error. Row mapping builds each
 * BookmarkEntity from article_id, type and user_id, then sets its _id with setId.
 */
package com.solrodor.news.bookmarks.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solrodor.news.bookmarks.data.persistance.entity.BookmarkEntity;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookmarkDaoImpl implements BookmarksDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<BookmarkEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteOneStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public BookmarkDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<BookmarkEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that AUTOINCREMENT assigns a new _id; any
        // other id is written as given. OR REPLACE, together with the unique (article_id, user_id)
        // index, removes an existing row for the same article and user before inserting. Example:
        // saving article a for user u with id 0 twice leaves one row, whose _id is larger than the
        // first.
        return "INSERT OR REPLACE INTO `bookmarks` (`article_id`,`type`,`user_id`,`_id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BookmarkEntity value) {
        // Parameter indexes follow the INSERT column order: 1 is article_id, 2 is type, 3 is
        // user_id and 4 is _id.
        if (value.getArticleId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getArticleId());
        }
        statement.bindLong(2, value.getType());
        if (value.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUserId());
        }
        statement.bindLong(4, value.getId());
      }
    };
    this.deleteOneStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE from bookmarks WHERE article_id == ? AND user_id == ?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE from bookmarks";
      }
    };
  }

  /**
   * Empty because the entity needs no type converters.
   */
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }

  @Override
  public void deleteByArticleIdsAndUser(List<String> ids, String uid) {
    database.assertNotSuspendingTransaction();
    // The statement is rebuilt and compiled on every call, because the IN list needs one
    // placeholder per id. Example: ids [a, b] and uid u give "IN(?,?) AND user_id = ?", with a
    // bound at 1, b at 2 and u at 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from bookmarks WHERE article_id IN(");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND user_id = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // uid always sits right after the id placeholders, at index ids.size() + 1.
    _argIndex = 1 + _inputSize;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    // If executeUpdateDelete throws, setTransactionSuccessful is never reached, so endTransaction
    // rolls the delete back.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Maybe<List<BookmarkEntity>> getByUserId(String uid) {
    final String _sql = "SELECT * FROM bookmarks WHERE user_id = ? ORDER BY _id";
    // The uid is bound here, when the Maybe is created, not at subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    return Maybe.fromCallable(new Callable<List<BookmarkEntity>>() {
      @Override
      public List<BookmarkEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, and a missing column throws.
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookmarkEntity _item;
            final String _tmpArticleId;
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            // The constructor takes no id, so _id is set afterwards.
            _item = new BookmarkEntity(_tmpArticleId,_tmpType,_tmpUserId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when this Callable is garbage collected, so the Maybe can
      // be subscribed again and rerun the same bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insert(List<BookmarkEntity> bookmarkEntities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All entities go in one transaction. An exception on any row skips
      // setTransactionSuccessful, so nothing from the list is kept.
      insertionAdapter.insert(bookmarkEntities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long count() {
    // Counts the rows of every user, runs on the calling thread, and releases its statement before
    // returning.
    final String _sql = "SELECT COUNT(*) FROM bookmarks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // COUNT(*) always yields one row, so this 0 applies only if the cursor comes back empty.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Maybe<List<BookmarkEntity>> getAll() {
    // Reads the bookmarks of all users in _id order. Unlike getByUserId, it binds no parameters.
    final String _sql = "SELECT * FROM bookmarks ORDER BY _id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<BookmarkEntity>>() {
      @Override
      public List<BookmarkEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookmarkEntity _item;
            final String _tmpArticleId;
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new BookmarkEntity(_tmpArticleId,_tmpType,_tmpUserId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
