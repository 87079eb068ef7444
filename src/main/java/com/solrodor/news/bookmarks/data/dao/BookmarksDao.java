package com.solrodor.news.bookmarks.data.dao;

import com.solrodor.news.bookmarks.data.persistance.entity.BookmarkEntity;

import io.reactivex.Maybe;

import java.util.List;

/**
 * The bookmarks table (BookmarkDaoImpl holds the SQL). Reads run again on every subscription.
 */
public interface BookmarksDao {

    /**
     * One user's bookmarks, in the order they were stored.
     */
    Maybe<List<BookmarkEntity>> getByUserId(String uid);

    Maybe<List<BookmarkEntity>> getAll();

    /**
     * A bookmark already stored for the same article and user is replaced.
     */
    void insert(List<BookmarkEntity> bookmarkEntities);

    void deleteByArticleIdsAndUser(List<String> ids, String uid);

    long count();
}
