/*
 * Turns the remote-config value "top_stories_articles_count" into a Completable that saves it
 * through TacoHelper, or into an already-complete one.
 */
package com.solrodor.library.data.network.config;

import android.database.sqlite.SQLiteDatabase;

import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.remoteconfig.RemoteConfig;

import io.reactivex.Completable;

import timber.log.Timber;

/**
 * Stores the top stories articles count obtained from remote config.
 */
public class TopStoriesArticlesCountUpdater {

    private final RemoteConfig remoteConfig;
    private final TacoHelper tacoHelper;

    public TopStoriesArticlesCountUpdater(RemoteConfig remoteConfig, TacoHelper tacoHelper) {
        this.remoteConfig = remoteConfig;
        this.tacoHelper = tacoHelper;
    }

    public Completable getCompletable(SQLiteDatabase db) {
        // Read once when getCompletable is called, not when the result is subscribed.
        long topStoriesArticlesCount = remoteConfig.getLong("top_stories_articles_count");

        Timber.d("TopStories articles count: %s", topStoriesArticlesCount);

        // Only positive counts are stored. A value of 0 or -5 leaves the saved count untouched.
        if (topStoriesArticlesCount > 0) {
            return storeTopStoriesArticlesCount(db, topStoriesArticlesCount);
        } else {
            return Completable.complete();
        }
    }

    private Completable storeTopStoriesArticlesCount(SQLiteDatabase db, long topStoriesArticlesCount) {
        return Completable.fromAction(() -> tacoHelper.saveTopStoriesArticlesCount(db, topStoriesArticlesCount));
    }
}
