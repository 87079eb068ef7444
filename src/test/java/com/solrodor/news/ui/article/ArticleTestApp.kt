package com.solrodor.news.ui.article

import android.content.Context
import app.taboola.TaboolaConfigurator
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import com.solrodor.library.ObjectGraph
import com.solrodor.library.utils.CommonPrefs
import com.solrodor.news.MirrorApp
import com.solrodor.news.utils.AdvertisingIdHelper
import io.reactivex.Completable

/**
 * The app class the article screens wait on for start-up, without MirrorApp's start-up itself:
 * ArticleScreenFixture wires what the screens look up, and start-up counts as done.
 */
class ArticleTestApp : MirrorApp() {

    override fun onCreate() {
    }

    override fun getSetupCompletable(): Completable = Completable.complete()

    /** MirrorApp's recommendations set-up (initTaboola), its service setting read from [settings]. */
    fun startRecommendations(settings: Context) {
        objectGraph = ObjectGraph()
        objectGraph.put(AdvertisingIdHelper::class.java, createSessionService(CommonPrefs(this)).apply { initUserId(this@ArticleTestApp) })
        TaboolaConfigurator.init(settings, createTaboolaConfig(), createTaboolaService())
        objectGraph.put(TaboolaRecommendationRepository::class.java, TaboolaConfigurator.repository)
    }
}
