/*
 * Keeps one set of dependencies for each article detail screen. The screen's view object is the
 * key into a mutable map held by the Manager from the object graph. storeScope builds a component
 * from graph dependencies and puts it in that map, getComponent reads it back and removeScope
 * drops it, so storeScope must run before any getComponent for that view. The file also defines
 * the click items that screens push through the PublishSubject in Fragment.
 */
package com.solrodor.news.articledetail

import android.view.View

import com.solrodor.library.ObjectGraph
import com.solrodor.news.ScaledTextSizeProvider
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache
import com.solrodor.news.ui.article.fragment.advert.TeadsAdvertFactory
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.solrodor.news.utils.PlaceholderProvider
import com.solrodor.news.utils.timeformat.TimeFormatter
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Author
import com.jaltevio.remoteconfig.RemoteConfig
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.taboola.data.TaboolaRecommendationRepository

import app.ads.teads.AdThrottle

import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.subjects.PublishSubject

/**
 * Dependencies of one article detail screen, kept per screen in [Manager].
 */
class ArticleDetailComponent(
    val textSizeProvider: ScaledTextSizeProvider,
    val authorHelper: AuthorHelper,
    val timeFormatter: TimeFormatter,
    val placeholderFactory: PlaceholderProvider,
    private val remoteConfig: RemoteConfig,
    val taboolaRepository: TaboolaRecommendationRepository,
    val singleTransformer: SingleTransformer<Scheduler, Scheduler>,
    val networkChecker: NetworkChecker,
    val teadsLimiter: AdThrottle,
) {
    /**
     * Each helper looks up the Manager in the graph on every call, so screens that share one graph
     * also share one map of scopes.
     */
    companion object {
        /**
         * Calling this twice for the same view builds a new component and replaces the earlier
         * entry, because a map put overwrites the old value.
         */
        fun storeScope(
            articleDetail: ArticleDetailView2,
            objectGraph: ObjectGraph,
        ) {
            val scopeManager = objectGraph.getDependency(Manager::class.java)
            val component = createComponent(objectGraph)
            scopeManager.articleDetailScopes[articleDetail] = component
        }

        /**
         * The !! makes this throw a NullPointerException if storeScope was not called for this
         * view, or if removeScope already ran.
         */
        fun getComponent(articleDetail: ArticleDetailView2, objectGraph: ObjectGraph): ArticleDetailComponent =
            objectGraph.getDependency(Manager::class.java).articleDetailScopes[articleDetail]!!

        /**
         * Removing a view that was never stored leaves the map unchanged.
         */
        fun removeScope(articleDetail: ArticleDetailView2, objectGraph: ObjectGraph) {
            objectGraph.getDependency(Manager::class.java).articleDetailScopes.remove(articleDetail)
        }

        /**
         * The AdThrottle is created here and not taken from the graph, so each component gets its
         * own throttle instance. Every other dependency is resolved from the graph.
         */
        fun createComponent(objectGraph: ObjectGraph): ArticleDetailComponent {
            val schedulerProvider = objectGraph.getDependency(SchedulerProvider::class.java)
            val teadsLimiter = AdThrottle()
            return ArticleDetailComponent(
                objectGraph.getDependency(ScaledTextSizeProvider::class.java),
                objectGraph.getDependency(AuthorHelper::class.java),
                objectGraph.getDependency(TimeFormatter::class.java),
                objectGraph.getDependency(PlaceholderProvider::class.java),
                objectGraph.getDependency(RemoteConfig::class.java),
                objectGraph.getDependency(TaboolaRecommendationRepository::class.java),
                schedulerProvider.singleTransformer(),
                objectGraph.getDependency(NetworkChecker::class.java),
                teadsLimiter,
            )
        }
    }

    /**
     * Map from a screen view to its component; the screen view's equals and hashCode decide which
     * entry matches.
     */
    data class Manager(
        val articleDetailScopes: MutableMap<ArticleDetailView2, ArticleDetailComponent>,
    )

    /**
     * Describes which element of an article was clicked. Each variant carries the clicked view,
     * and the media variants also carry the cover controller for that media.
     */
    sealed class ArticleMediaItem {
        data class LeadMedia(val view: View) : ArticleMediaItem()

        data class LeadMediaTag(val view: View) : ArticleMediaItem()

        data class Brightcove(val view: View, val coverViewController: ArticleCover) : ArticleMediaItem()

        data class Gallery(val view: View, val coverViewController: ArticleCover) : ArticleMediaItem()

        data class JwVideo(val view: View, val coverViewController: ArticleCover) : ArticleMediaItem()

        data class YouTube(val view: View, val coverViewController: ArticleCover) : ArticleMediaItem()

        /**
         * articleId is private, so callers cannot read it, but the data class still uses it in
         * equals, hashCode, toString and copy.
         */
        data class OpenComments(
            val view: View,
            private val articleId: String,
        ) : ArticleMediaItem()

        data class AuthorsBlock(
            val view: View,
            val authors: List<Author>,
        ) : ArticleMediaItem()

        data class ShareContent(
            val view: View,
            val articleUi: ArticleUi,
        ) : ArticleMediaItem()
    }

    /**
     * Groups the shared click stream with the ad factory and the content cache for one article
     * fragment.
     */
    data class Fragment(
        val clicks: PublishSubject<ArticleMediaItem>,
        val teadsController: TeadsAdvertFactory,
        val adapterContentCache: ContentCache,
    )
}
