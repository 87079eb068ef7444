/*
 * Binds an article teaser card and forwards its clicks to the list's shared click subject. Clicks
 * are wired once, at construction. Events go to whichever subject the latest bind stored, so
 * clicks that come before any bind are dropped. Attaching and detaching the row view drives the
 * presenter's lifecycle. A full bind hands the article to the presenter, while a payload bind
 * updates only the comment count or read state.
 */
package com.solrodor.news.ads.holder

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.solrodor.news.teaser.TeaserClick
import com.solrodor.news.ads.item.AdItem
import com.solrodor.news.ui.view.teaser.TeaserPresenter
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.ViewUtils
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import app.teaser.TeaserCardView
import com.jakewharton.rxbinding3.view.clicks

class TeaserCardHolder(view: View, val presenter: TeaserPresenter) : TeaserViewHolder(view) {
    private var subscription: Disposable? = null
    var clicks: PublishSubject<TeaserClick>? = null
        private set

    init {
        observeAttachState(view)
        bindClicks()
    }

    @SuppressLint("CheckResult")
    private fun bindClicks() {
        // Until bind stores a subject, the null check silently drops these events.
        getBookmarkClickStream().subscribe { clicks?.onNext(it) }
        getCommentClickStream().subscribe { clicks?.onNext(it) }
        getTagClickStream().subscribe { clicks?.onNext(it) }
        getTeaserClickStream().subscribe { clicks?.onNext(it) }
    }

    private fun observeAttachState(view: View) {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                presenter.onAttach()
            }

            override fun onViewDetachedFromWindow(view: View) {
                presenter.onDetach()
            }
        })
    }

    override fun bind(item: AdItem, position: Int, payloads: List<Any>, clicks: PublishSubject<TeaserClick>) {
        this.clicks = clicks
        bindItem(item, payloads)
    }

    private fun bindItem(item: AdItem, payloads: List<Any>) {
        // An empty payload list means a full rebind; otherwise only the changed fields are
        // applied.
        if (payloads.isNotEmpty()) {
            applyPayloads(item, payloads)
        } else {
            val ui = (item as AdItem.ArticleAdItem).articleUi
            presenter.onBind(ui)
        }
    }

    private fun applyPayloads(item: AdItem, payloads: List<Any>) {
        // Only the first payload is read, and it must be a Bundle. Each key that is present
        // triggers its own update.
        val data = payloads.first() as Bundle
        if (data.containsKey(PAYLOAD_COMMENT_COUNT)) {
            val count = data.getInt(PAYLOAD_COMMENT_COUNT)
            getTeaserCard().setCommentCount(count)
        }
        if (data.containsKey(PAYLOAD_IS_READ)) {
            val isRead = data.getBoolean(PAYLOAD_IS_READ)
            val ui = (item as AdItem.ArticleAdItem).articleUi
            presenter.updateRead(ui, isRead)
        }
    }

    /**
     * Emits at most one teaser click per second. The position is read when the click arrives, not
     * when the stream was built.
     */
    private fun getTeaserClickStream() = itemView.clicks()
        .throttleFirst(1000L, TimeUnit.MILLISECONDS)
        .map { TeaserClick.Teaser(itemView, adapterPosition) }

    /**
     * The lock starts before the throttle, so every raw tap, even one that the throttle drops,
     * restarts the two-second disabled period.
     */
    private fun getBookmarkClickStream() = getTeaserCard().bookmarkClicks
        .doOnNext { disableBookmarksDuringThrottle() }
        .throttleFirst(2000L, TimeUnit.MILLISECONDS)
        .map { TeaserClick.Bookmark(itemView, adapterPosition) }

    private fun getCommentClickStream() = getTeaserCard().commentsClicks
        .throttleFirst(1000L, TimeUnit.MILLISECONDS)
        .map { TeaserClick.Comment(itemView, adapterPosition) }

    private fun getTagClickStream() = getTeaserCard().tagClicks
        .throttleFirst(1000L, TimeUnit.MILLISECONDS)
        .map { TeaserClick.Tag(itemView, adapterPosition) }

    /**
     * Replaces any pending re-enable and disables the button. After two seconds it re-enables the
     * button, unless the hosting activity is finishing.
     */
    private fun disableBookmarksDuringThrottle() {
        val teaserCard = getTeaserCard()

        RxUtils.disposeIfNeeded(subscription)
        subscription = createBookmarkThrottle()
            .doOnSubscribe { teaserCard.setBookmarkEnabled(false) }
            .subscribe {
                val activity = ViewUtils.findViewActivity(itemView)!!
                if (!activity.isFinishing) {
                    teaserCard.setBookmarkEnabled(true)
                }
            }
    }

    /**
     * Completes after 2000 ms, which matches the bookmark throttle window. It delivers completion
     * on the main thread so the view can be changed.
     */
    private fun createBookmarkThrottle(): Completable {
        return Completable.complete()
            .delay(2000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getTeaserCard() = itemView as TeaserCardView

    companion object {
        const val PAYLOAD_COMMENT_COUNT = "payload_comments_count"
        const val PAYLOAD_IS_READ = "payload_is_read"
    }
}
