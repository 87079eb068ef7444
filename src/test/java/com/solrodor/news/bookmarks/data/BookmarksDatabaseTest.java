/*
 * Exercises the bookmarks DAO directly, on one background thread, because Room refuses queries on
 * the main thread. It inserts bookmarks for two users and then inserts one of them again. It
 * deletes one user's bookmark, reads each user's list back in stored order and counts every row.
 * The checks are that a re-inserted bookmark moves to the end instead of being duplicated, and
 * that a delete touches only the given user.
 */
package com.solrodor.news.bookmarks.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solrodor.news.bookmarks.data.dao.BookmarksDao;
import com.solrodor.news.bookmarks.data.persistance.entity.BookmarkEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarksDatabaseTest {

    /**
     * Every bookmark here has the article type; only the article id and the user differ.
     */
    private static BookmarkEntity bookmark(String articleId, String userId) {
        return new BookmarkEntity(articleId, BookmarkEntity.ARTICLE_TYPE, userId);
    }

    /**
     * Keeps the DAO's order, so the assertions check the order as well as the contents.
     */
    private static List<String> articleIds(List<BookmarkEntity> bookmarks) {
        List<String> ids = new ArrayList<>();
        for (BookmarkEntity bookmark : bookmarks) {
            ids.add(bookmark.getArticleId());
        }
        return ids;
    }

    @Test
    public void eachUserKeepsTheirOwnBookmarksInStoredOrder() throws Exception {
        // Room refuses the main thread; the app's repository reaches the DAO on its io scheduler.
        Executors.newSingleThreadExecutor().submit(BookmarksDatabaseTest::storeAndRead).get();
    }

    private static void storeAndRead() {
        // getInstance returns the shared database instance for the application.
        BookmarksDao dao = BookmarksDatabase.getInstance(RuntimeEnvironment.getApplication()).bookmarkDao();

        dao.insert(Arrays.asList(bookmark("a1", "alice"), bookmark("a2", "alice"), bookmark("a1", "bob")));
        // Bookmarking an article again moves it to the end instead of adding a second row.
        dao.insert(Arrays.asList(bookmark("a1", "alice")));
        // Deletes a1 for bob only; alice's a1 row stays.
        dao.deleteByArticleIdsAndUser(Arrays.asList("a1"), "bob");

        // alice stored a1 then a2, and a1 again moved it after a2, so the order is a2, a1.
        assertEquals(Arrays.asList("a2", "a1"), articleIds(dao.getByUserId("alice").blockingGet()));
        assertEquals(new ArrayList<String>(), articleIds(dao.getByUserId("bob").blockingGet()));
        // Counts rows for all users: alice's two, and none left for bob.
        assertEquals(2, dao.count());
    }
}
