/*
 * Builds the shared set-up for the article screen tests on top of BookmarksTestSupport, reusing
 * its application, object graph and server. The constructor does the work in a fixed order. It
 * first resets the Rx scheduler hooks, registers test analytics, waits for the config request and
 * syncs "top_stories". Only then does it fill the graph with what the screens look up: formatters,
 * caches, preferences, feature flags, sign-in, bookmarks, privacy and an empty recommendations
 * source. startComments is a separate step. It installs ArticleAds with a Context from
 * standInSettings, whose comments and recommendations URLs resolve to the server, and then
 * registers the comment repository and flavour config. Tests poll with waitFor, read the screen
 * with texts, and end with stop, which shuts down the fixture and then the sign-in support.
 */
package com.solrodor.news.ui.article

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import app.ads.core.AdsModule
import app.article.ArticleAds
import app.feature.comments.data.CommentRepository
import app.feature.discovery.Feature
import app.feature.discovery.FeatureManager
import app.feature.discovery.FeaturePrefs
import app.taboola.TaboolaConfigurator
import app.teaser.TeaserSettings
import android.graphics.drawable.ColorDrawable
import com.jaltevio.comments.data.remote.CommentsApiModule
import com.jaltevio.corkbeo.R
import com.jaltevio.database.TacoObjectDataStore
import com.jaltevio.notifications.AirshipService
import com.jaltevio.remoteconfig.RemoteConfig
import com.jaltevio.shared.util.CurrentTimeProvider
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.taboola.data.TaboolaRecommendation
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import com.solrodor.library.data.network.UpdateManager
import com.solrodor.library.data.network.topic.TopicRequest
import com.solrodor.library.data.network.topic.TopicRequestManager
import com.solrodor.library.FlavorConfig
import com.solrodor.library.utils.CommonPrefs
import com.solrodor.news.ArticleTestSupport
import com.solrodor.news.ResourceFlavorConfig
import com.solrodor.news.ScaledTextSizeProvider
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.bookmarks.BookmarksTestSupport
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.privacy.PrivacyModule
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache
import com.solrodor.news.utils.AppDomainMatcher
import com.solrodor.news.utils.PlaceholderProvider
import com.solrodor.news.utils.ViewWidthProvider
import com.solrodor.news.utils.timeformat.DefaultTimeFormatter
import com.solrodor.news.utils.timeformat.RelativeTimeFormatter
import com.solrodor.news.utils.timeformat.TimeFormatter
import app.sso.SsoTestSupport
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf

/**
 * The article screens' wiring as MirrorApp sets it up, against the content server stand-in: the
 * data layer, sign-in and bookmarks from BookmarksTestSupport, the analytics facade, and the rest
 * of what the screens look up in the object graph. The topic "top_stories" is synced.
 */
class ArticleScreenFixture {
    /**
     * Owns the underlying fixture; app, graph and server below are that fixture's objects, so stop
     * must go through it.
     */
    val support = BookmarksTestSupport()
    val app: Application = support.fixture.app
    val graph = support.fixture.graph
    val server = support.fixture.server

    init {
        // The sign-in set-up makes every scheduler run in place; the screens run as in the app,
        // loading on background threads and answering on the main looper.
        RxJavaPlugins.reset()
        // Resetting both plugin sets drops any scheduler overrides installed earlier, including by
        // the sign-in set-up, before the sync below runs.
        RxAndroidPlugins.reset()
        TestAnalytics.registered(app)
        // blockingAwait holds the constructor until the config request completes, and an error
        // from that request is thrown out of the constructor.
        UpdateManager.INSTANCE.getConfigRequestCompletable().blockingAwait()
        // Runs synchronously, so the topic's rows are stored before any test opens a screen.
        sync("top_stories")
        // The manager starts with an empty map, so each test begins with no article detail
        // components.
        graph.put(ArticleDetailComponent.Manager::class.java, ArticleDetailComponent.Manager(HashMap()))
        // Every getCache call hands out a new ContentCache, so callers never share cached content.
        graph.put(ContentCache.Factory::class.java, object : ContentCache.Factory {
            override fun getCache() = ContentCache()
        })
        graph.put(ScaledTextSizeProvider::class.java, ArticleTestSupport.textSizes(app))
        graph.put(CommonPrefs::class.java, CommonPrefs(app))
        graph.put(AppDomainMatcher::class.java, AppDomainMatcher(app))
        graph.put(PlaceholderProvider::class.java, PlaceholderProvider.ViewWidthPlaceholderProvider(ViewWidthProvider.ViewWidthCache()))
        // Absolute times use the "dd MMM yyyy" pattern; relative times go through
        // RelativeTimeFormatter built on the app.
        graph.put(TimeFormatter::class.java, DefaultTimeFormatter(RelativeTimeFormatter(app), "dd MMM yyyy"))
        // The feature map starts empty, and the time provider reads the wall clock on each call.
        graph.put(FeatureManager::class.java, FeatureManager(ArrayMap<Int, Feature>(), FeaturePrefs(app), object : CurrentTimeProvider {
            override fun get() = System.currentTimeMillis()
        }))
        graph.put(SsoProvider::class.java, support.ssoProvider)
        graph.put(BookmarksRepository::class.java, support.repository())
        // NoAirship makes every push and tag call a no-op.
        graph.put(PrivacyModule::class.java, PrivacyModule(app, NoAirship))
        graph.put(TaboolaRecommendationRepository::class.java, NoRecommendations)
        AdsModule.init(AdsModule.Config(0, false, false))
        // The teaser cards' settings, as MirrorApp's initRemoteConfig installs them.
        TeaserSettings.install(TeaserSettings.Config({ false }, ColorDrawable(), graph.get(RemoteConfig::class.java).getBoolean("enable_tap_tag_teasers")))
        // The recommendations source passed here is NoRecommendations, the same object registered
        // in the graph above, so both paths yield an empty list.
        TaboolaConfigurator.init(app, TaboolaConfigurator.Config(false, "", "", Single.just("")), NoRecommendations)
    }

    /**
     * Invalidates the stored topic, reads it back to build the request input, and then blocks
     * until the request completes. A failed request throws out of sync.
     */
    fun sync(topicKey: String) {
        val tacos = graph.get(TacoObjectDataStore::class.java)
        tacos.invalidate(topicKey)
        TopicRequest(graph).execute(TopicRequestManager.createInput(tacos.read(topicKey))).blockingAwait()
    }

    /**
     * Looks up the analytics component registered in the graph; if it is absent, the graph's
     * lookup behaviour decides the outcome.
     */
    fun analytics(): AppComponent = graph.get(AppComponent::class.java)

    /** The app's settings, with the comments and recommendations services at this run's stand-in. */
    fun standInSettings(): Context {
        val base = app.resources
        // Only getString(Int) is overridden. Every other lookup goes to a Resources built on the
        // app's own assets, metrics and configuration.
        val resources = object : Resources(base.assets, base.displayMetrics, base.configuration) {
            override fun getString(id: Int): String = when (id) {
                R.string.comments_api_url -> server.baseUrl
                // "recommendations" is appended to baseUrl with no separator in between.
                R.string.taboola_recommendations_url -> server.baseUrl + "recommendations"
                else -> base.getString(id)
            }
        }
        // Only getResources is replaced; every other Context call still reaches the application.
        return object : ContextWrapper(app) {
            override fun getResources() = resources
        }
    }

    /** Comments as MirrorApp's initAnalytics sets them up, under the app's own flavour settings. */
    fun startComments() {
        // ArticleAds receives the redirected Context, so a string it resolves through that
        // Context, such as the comments URL, points at the server.
        ArticleAds.init(ArticleAds.Config(standInSettings(), false, SchedulerProvider.DefaultSchedulerProvider(), { "" }, {},
            Observable.never(), OkHttpClient()))
        // The API is created after ArticleAds.init, so it is built once that configuration is
        // installed.
        graph.put(CommentRepository::class.java, CommentRepository.ArticleRepository(CommentsApiModule().createApi()))
        graph.put(FlavorConfig::class.java, ResourceFlavorConfig(app))
    }

    fun stop() {
        // Shuts down the shared fixture first and the sign-in support second.
        support.fixture.stop()
        SsoTestSupport.stop()
    }

    /** Runs the main looper until the condition holds, letting background work (fetches, database) finish. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // The loop runs at most 250 rounds with a 20 ms sleep each, roughly five seconds of
        // sleeping before the AssertionError. The condition is checked right after each idle, so a
        // condition that already holds returns after one idle and no sleep.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    /**
     * Every call is a no-op, and getChannelId returns null.
     */
    private object NoAirship : AirshipService {
        override fun setPushEnabled(pushEnabled: Boolean) {}
        override fun addTag(label: String) {}
        override fun removeTag(label: String) {}
        override fun setTags(tags: Set<String>) {}
        override fun getChannelId(): String? = null
        override fun initialize(application: Application) {}
    }

    /** Recommendations are off in these builds; nothing is recommended. */
    private object NoRecommendations : TaboolaRecommendationRepository {
        override fun getRecommendations(shareUrl: String): Single<List<TaboolaRecommendation>> = Single.just(emptyList())
        override fun loadRecommendations(shareUrl: String): Completable = Completable.complete()
        override fun notifyVisibility(shareUrl: String): Completable = Completable.complete()
    }

    companion object {
        /** The texts of the shown text views under the view, in layout order. */
        @JvmStatic
        fun texts(view: View): List<String> = when {
            // isShown is false when the view or any ancestor is not VISIBLE or the tree is not
            // attached to a window, so a detached tree yields an empty list. TextViews with empty
            // text still add an empty string.
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
