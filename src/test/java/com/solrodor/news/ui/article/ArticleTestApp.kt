package com.solrodor.news.ui.article

import com.solrodor.news.MirrorApp
import io.reactivex.Completable

/**
 * The app class the article screens wait on for start-up, without MirrorApp's start-up itself:
 * ArticleScreenFixture wires what the screens look up, and start-up counts as done.
 */
class ArticleTestApp : MirrorApp() {

    override fun onCreate() {
    }

    override fun getSetupCompletable(): Completable = Completable.complete()
}
