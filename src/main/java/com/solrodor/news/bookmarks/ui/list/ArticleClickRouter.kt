/*
 * Routes taps on bookmarked articles to one of two screens, recording an analytics event on each
 * path. When the remote flag "enable_tap_tag_teasers" is off, the tap opens the article screen.
 * When it is on, the tap opens the topic screen of the article's first tag. In that path the tag
 * is saved through TagTopicSaver and the click is tracked. Only after both finish is the topic
 * activity started on the UI scheduler, and the chain's subscription is kept in a single field.
 * The companion factory pulls every dependency from an ObjectGraph.
 */
package com.solrodor.news.bookmarks.ui.list

import android.content.Context
import app.sso.SsoAccount
import com.solrodor.library.ObjectGraph
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.ui.article.single.SingleArticleActivity
import com.solrodor.news.ui.topic.detail.TopicDetailActivity
import com.solrodor.news.utils.TagTopicSaver
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Tag
import com.jaltevio.remoteconfig.RemoteConfig
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import io.reactivex.Completable
import io.reactivex.disposables.Disposable

class ArticleClickRouter(private val ssoProvider: SsoProvider,
                         private val analyticsModule: AppComponent,
                         private val remoteConfig: RemoteConfig,
                         private val schedulerProvider: SchedulerProvider,
                         private val tapTagProcessor: TagTopicSaver) {

    /**
     * Holds the subscription of the latest tag chain. onArticleClicked disposes it before starting
     * another, so a quick second tap cancels the first tap's pending save, tracking and
     * navigation.
     */
    private var disposable: Disposable? = null

    /**
     * Resolved on first use, which in this class is the first login call.
     */
    private val account: SsoAccount by lazy {
        ssoProvider.ssoService
    }

    private fun isTapTagEnabled() = remoteConfig.getBoolean("enable_tap_tag_teasers")

    /**
     * Also emits trackAdSkip with the article ID, so the non-tag path of onArticleClicked records
     * this event plus trackAdError.
     */
    fun openArticle(context: Context, articleUi: ArticleUi) {
        context.startActivity(SingleArticleActivity.createIntent(context, articleUi))
        analyticsModule.eventSink().trackAdSkip(articleUi.articleId)
    }

    fun openArticleDetails(context: Context, articleClicked: ArticleUi) {
        context.startActivity(SingleArticleActivity.buildIntent(context, articleClicked.articleId))
    }

    fun login(loginCallback: UserInfoCallback) {
        account.setAccountCallback(loginCallback)
    }

    fun onArticleClicked(context: Context, articleClicked: ArticleUi) {
        // The flag is read on each tap, so a config change takes effect on the next click.
        if (isTapTagEnabled()) {
            // Assumes tags holds at least one entry, since first() throws on an empty list.
            val tag = articleClicked.tags.first()
            disposable?.dispose()
            disposable = tapTagProcessor
                    .buildSaveCompletable(tag)
                    .andThen(trackTagClick(articleClicked, tag))
                    .observeOn(schedulerProvider.ui())
                    .subscribe { openTopicFromTag(context, tag) }
        } else {
            openArticle(context, articleClicked)
            trackArticleTap(articleClicked.articleId, articleClicked.title)
        }
    }

    private fun trackArticleTap(articleId: String, title: String?) {
        analyticsModule.eventSink().trackAdError(articleId, title)
    }

    private fun openTopicFromTag(context: Context, tag: Tag) = openTopicDetail(context, tag)

    private fun openTopicDetail(context: Context, tag: Tag) {
        val name = tag.name
        val intent = TopicDetailActivity.buildIntent(context, TacoHelper.encodeTagTopicKey(tag.id), name)
        context.startActivity(intent)
    }

    /**
     * fromAction defers the event until the chain reaches this step, so it is recorded only after
     * the tag save completes.
     */
    private fun trackTagClick(articleClicked: ArticleUi, tag: Tag) = Completable.fromAction {
        trackTagClickEvent(articleClicked, tag)
    }

    private fun trackTagClickEvent(articleClicked: ArticleUi, tag: Tag) {
        analyticsModule.eventSink().trackAdSlot(articleClicked.articleId, tag.name)
    }

    companion object {
        /**
         * TagTopicSaver is built here from the graph's TacoHelper rather than fetched from the
         * graph itself.
         */
        fun create(objectGraph: ObjectGraph): ArticleClickRouter {
            val ssoProvider = objectGraph.getDependency(SsoProvider::class.java)
            val analyticsModule = objectGraph.getDependency(AppComponent::class.java)
            val config = objectGraph.getDependency(RemoteConfig::class.java)
            val schedulerProvider = objectGraph.getDependency(SchedulerProvider::class.java)
            val helper = objectGraph.getDependency(TacoHelper::class.java)
            val tapTagProcessor = TagTopicSaver(helper)
            return ArticleClickRouter(ssoProvider, analyticsModule, config, schedulerProvider, tapTagProcessor)
        }
    }

}
