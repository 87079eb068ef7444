/*
 * Requests recommendations for an article and reports their visibility through the recommendation
 * repository, keyed by the article's share URL. Requests run on the io scheduler and deliver on
 * the ui scheduler, and a finished load publishes its URL on loaded. Because loadRecommendations
 * re-arms the notified flag, notifyTaboola sends at most one visibility request after each load
 * call. dispose cancels whichever requests are still running.
 */
package com.solrodor.news.ui.article.fragment.taboola

import timber.log.Timber
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sharedui.ext.letNotNull
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.io.IOException

open class TaboolaNotifier(
    private val taboolaRepository: TaboolaRecommendationRepository?,
    schedulerProvider: SchedulerProvider
) {

    /**
     * Set when a visibility request is sent and cleared by loadRecommendations.
     */
    private var notified = false
    /**
     * Shared by both requests, so each subscribes on io and observes on ui.
     */
    private val transformer = CompletableTransformer { applySchedulers(schedulerProvider, it) }
    private var loadDisposable: Disposable? = null
    private var notifyDisposable: Disposable? = null

    /**
     * The share URL of each article whose recommendations have come, so that the article's
     * recommendations row can be bound again with them.
     */
    val loaded: PublishSubject<String> = PublishSubject.create()

    private fun applySchedulers(schedulerProvider: SchedulerProvider, upstream: Completable): CompletableSource =
        upstream
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())

    /**
     * The loaded subject is not completed here, so its subscribers stay attached.
     */
    fun dispose() {
        RxUtils.disposeIfNeeded(loadDisposable)
        RxUtils.disposeIfNeeded(notifyDisposable)
    }

    private fun logCompleted() {
        Timber.d("Taboola request completed")
    }

    private fun logError(e: Throwable) {
        // IOExceptions are logged as warnings, everything else as errors.
        if (e is IOException) {
            Timber.w(e)
        } else {
            Timber.e(e)
        }
    }

    open fun loadRecommendations(ui: ArticleUi?) {
        // Reset before the null and URL checks, so the flag is cleared even when no load starts.
        notified = false
        (taboolaRepository to ui).letNotNull { repo, article ->
            val url = article.shareUrl
            if (!url.isNullOrEmpty()) {
                // A load still running for an earlier article is cancelled before the new one
                // starts.
                RxUtils.disposeIfNeeded(loadDisposable)
                loadDisposable = repo.loadRecommendations(url)
                    .compose(transformer)
                    .subscribe({ logCompleted(); loaded.onNext(url) }, { logError(it) })
            }
        }
    }

    open fun notifyTaboola(ui: ArticleUi?) {
        if (notified) {
            Timber.d("Already notified taboola. skipping this one")
            return
        }

        (taboolaRepository to ui).letNotNull { repo, article ->
            val url = article.shareUrl
            if (!url.isNullOrEmpty()) {
                // Set before the request finishes, so a failed visibility call is not retried
                // until loadRecommendations runs again.
                notified = true

                notifyDisposable = repo.notifyVisibility(url)
                    .compose(transformer)
                    .subscribe({ logCompleted() }, { logError(it) })
            }
        }
    }
}
