/*
 * A TaboolaNotifier whose load and visibility calls do nothing, so it makes no repository
 * requests, loaded never emits and dispose has nothing to release.
 */
package com.solrodor.news.ui.article.fragment.taboola

import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.taboola.data.TaboolaRecommendationRepository

class NoOpTaboolaNotifier(
    taboolaRepository: TaboolaRecommendationRepository,
    schedulerProvider: SchedulerProvider
) : TaboolaNotifier(taboolaRepository, schedulerProvider) {
    override fun loadRecommendations(ui: ArticleUi?) {}

    override fun notifyTaboola(ui: ArticleUi?) {}
}
