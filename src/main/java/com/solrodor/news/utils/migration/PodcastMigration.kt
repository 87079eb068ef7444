/*
 * Builds a one-time cleanup that deletes podcast articles and is guarded by a MigrationStore mark.
 * Nothing runs until the Completable is subscribed. The work is skipped entirely when the flavor
 * disables podcasts.
 */
package com.solrodor.news.utils.migration

import android.content.Context
import com.solrodor.library.FlavorConfig
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import io.reactivex.Completable
import timber.log.Timber

class PodcastMigration(
    private val context: Context,
    private val articleHelper: ArticleHelper,
    private val flavorConfig: FlavorConfig
) {
    fun buildMigrationCompletable(): Completable {
        return Completable.fromAction {
            // This returns before any mark is written, so a later run with podcasts enabled still
            // performs the deletion.
            if (!flavorConfig.isPodcastsEnabled) return@fromAction

            val store = MigrationStore(context)

            if (!store.isDone(MIGRATION_PODCASTS)) {
                Timber.d("Deleted %s podcast articles.", articleHelper.deletePodcastArticles())
                // The mark is written only after deletion returns. If deletion throws, the
                // Completable errors and the next subscription tries again.
                store.markDone(MIGRATION_PODCASTS)
            }
        }
    }
}

/**
 * The same key is passed to both isDone and markDone.
 */
private val MIGRATION_PODCASTS = "migration_podcasts"
