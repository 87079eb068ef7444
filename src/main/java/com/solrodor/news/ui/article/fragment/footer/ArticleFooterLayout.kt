/*
 * Builds a grid of columns × rows teaser cards once, at construction, and fills them with articles
 * whenever showArticles is called. Cards past the end of the article list are hidden. Each filled
 * card gets a click subscription that posts a NextArticlesClickedEvent with that card's article id
 * on the EventBus. Subscriptions from building, hiding and rendering go into disposables. Click
 * subscriptions go into clickDisposables, which each showArticles clears first, so a card never
 * fires for an article it no longer shows. hide and show toggle the layout, its title and the grid
 * together.
 */
package com.solrodor.news.ui.article.fragment.footer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.gridlayout.widget.GridLayout
import com.jakewharton.rxbinding3.view.clicks
import com.solrodor.library.FlavorConfig
import com.solrodor.library.ObjectGraph
import com.solrodor.news.bindings.ArticleFooterBinding
import com.solrodor.news.ui.event.NextArticlesClickedEvent
import com.solrodor.news.ui.view.teaser.TeaserPresenter
import com.solrodor.news.ui.view.teaser.TeaserViewFactory
import com.solrodor.news.ui.view.teaser.TeaserMapper
import com.solrodor.news.utils.timeformat.TimeFormatter
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.EventBus
import app.teaser.TeaserView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.Optional

class ArticleFooterLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), ArticleFooter {

    /**
     * Holds the subscriptions from building the grid, hiding unused cards and rendering cards.
     */
    private val disposables = CompositeDisposable()

    /**
     * Holds one click subscription per rendered card, and is disposed at the start of every
     * showArticles.
     */
    private val clickDisposables = CompositeDisposable()

    /**
     * Number of cards in the grid, set in init to columns × rows; showArticles throws on a longer
     * list.
     */
    override var teaserCardsCount = 0

    private lateinit var teaserCardConfig: TeaserMapper
    lateinit var binding: ArticleFooterBinding

    private val objectGraph = ObjectGraph()

    /**
     * Grid size comes from integer resources, so it can vary with the resource configuration the
     * app runs under.
     */
    private var columns = context.resources.getInteger(R.integer.article_footer_columns)
    private var rows = context.resources.getInteger(R.integer.article_footer_rows)

    /**
     * Pairs a grid card with the article it should show; renderTeaser hides the card when the
     * article is null.
     */
    class TeaserCardItem(val teaserView: TeaserView, val articleUi: ArticleUi?)

    init {
        binding = ArticleFooterBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
        layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )

        binding.teasers.useDefaultMargins = true
        binding.teasers.columnCount = columns
        binding.teasers.rowCount = rows
        // For example, 2 columns and 3 rows give 6 cards, and so 6 articles at most per
        // showArticles.
        teaserCardsCount = columns * rows

        val flavorConfig = objectGraph.get(FlavorConfig::class.java)
        val timeFormatter = objectGraph.get(TimeFormatter::class.java)
        // Brand index and headline display follow the flavor config, and the alternate teaser
        // style is preferred when the tablet flag is set.
        teaserCardConfig = TeaserMapper.DefaultTeaserMapper(
                indexEnabled = flavorConfig.useBrandStyling(),
                showHeadline = flavorConfig.useHeadline(),
                preferHeadline = false,
                preferAlternate = resources.getBoolean(R.bool.is_tablet),
                timeFormatter = timeFormatter
        )


        // Must run after teaserCardsCount is set, because it creates exactly that many cards.
        addFooterTeasers()
    }

    private fun addFooterTeasers() {
        // Observable.range emits synchronously, so every card is in the grid when init returns; an
        // error is only logged and can leave the grid empty, which showArticles checks for.
        Observable
                .range(0, teaserCardsCount)
                .map { createFooterTeaser(context, it) }
                .subscribe({ addCardToContainer(it) }, {
                    Timber.e(it)
                }).addDisposable()
    }

    /**
     * The index is ignored; every card is the same vertical small teaser.
     */
    private fun createFooterTeaser(context: Context, it: Int?): TeaserView = TeaserViewFactory.createVerticalSmallTeaser(context) as TeaserView

    private fun addCardToContainer(teaser: TeaserView) {
        // Weight 1 on both specs plus a width of 0 makes the cells split the row width equally
        // between the columns.
        teaser.layoutParams = GridLayout.LayoutParams().apply {

            columnSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,
                    1f
            )

            rowSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,
                    1f
            )

            width = 0

            setGravity(Gravity.FILL_HORIZONTAL)
        }

        binding.teasers.addView(teaser)
    }

    /**
     * range(start, count) emits count values from start, so 4 articles and 6 cards give positions
     * 4..9; positions 6..9 have no child and are skipped through the empty Optional.
     */
    private fun hideUnusedTeasers(articles: List<ArticleUi>) = Observable
            .range(articles.size, teaserCardsCount)
            .map { getOptionalChildAt(it) }
            .subscribe { hideTeaserCard(it) }
            .addDisposable()

    private fun getOptionalChildAt(it: Int): Optional<View> {
        // getChildAt returns null for a position outside the grid, which becomes an empty
        // Optional.
        return Optional.ofNullable(binding.teasers.getChildAt(it))
    }

    private fun hideTeaserCard(it: Optional<View>) {
        if (it.isPresent) {
            FooterVisibility.hideView(it.get())
        }
    }

    private fun onTeaserClicked(articleId: String) {
        EventBus.bus.post(NextArticlesClickedEvent(articleId))
    }

    override fun showArticles(footerArticles: List<ArticleUi>) {
        // A list longer than the grid is treated as a caller error and throws, rather than being
        // truncated.
        if (footerArticles.size > teaserCardsCount) {
            throw IllegalArgumentException("Dumb developer gave me too many articles: ${footerArticles.size}".toString())
        }

        // Runs before the empty-grid check; with no children every lookup is empty and nothing is
        // hidden.
        if (footerArticles.size < teaserCardsCount) {
            Timber.i("That's ok, we're just gotta hide a few teaser cards.")
            hideUnusedTeasers(footerArticles)
        }

        // An empty grid means addFooterTeasers failed, so nothing is rendered.
        if (binding.teasers.childCount == 0) {
            Timber.i("We have no views! #fillFooter probably failed, so let's pretend we don't exist")
            return
        }

        // Drops every earlier click subscription before the cards are bound to new articles.
        clickDisposables.clear()

        // Binds card i to article i for each i below the list size, which the check above keeps
        // within the card count.
        Observable
                .range(0, footerArticles.size)
                .map { createTeaserItem(footerArticles, it) }
                .subscribe({
                    renderTeaser(it)
                },
                        {
                            Timber.e(it)
                        }).addDisposable()
    }


    /**
     * range never emits null, so the !! holds, and the cast holds because addCardToContainer adds
     * only TeaserView children.
     */
    private fun createTeaserItem(footerArticles: List<ArticleUi>, it: Int?) = TeaserCardItem(
            teaserView = binding.teasers.getChildAt(it!!) as TeaserView,
            articleUi = footerArticles[it]
    )

    private fun renderTeaser(teaserCardItem: TeaserCardItem) {
        val teaserView = teaserCardItem.teaserView
        val articleUi = teaserCardItem.articleUi

        if (articleUi == null) {
            FooterVisibility.hideView(teaserView)
            return
        }

        // Re-shows a card that an earlier call with fewer articles hid.
        FooterVisibility.showView(teaserView)

        // Every render adds a new click subscription to clickDisposables, which showArticles clears first.
        teaserView.clicks()
                .map { articleIdOf(articleUi, it) }
                .subscribe { onTeaserClicked(it) }.let { clickDisposables.add(it) }

        // Maps the article to a teaser model with the configured mapper, then binds the
        // presenter's card form of it.
        val teaser = teaserCardConfig.toTeaser(articleUi)
        teaserView.bind(TeaserPresenter.toCardTeaser(teaser, articleUi, false, false))
    }

    /**
     * The Unit emitted by a click is ignored; only the captured article's id is passed on.
     */
    private fun articleIdOf(articleUi: ArticleUi, it: Unit?) = articleUi.articleId

    override fun hide() {
        FooterVisibility.hideView(this)
        FooterVisibility.hideView(binding.title)
        FooterVisibility.hideView(binding.teasers)
    }

    override fun show() {
        FooterVisibility.showView(this)
        FooterVisibility.showView(binding.title)
        FooterVisibility.showView(binding.teasers)
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Both private helpers compile to addDisposable(Disposable) on the JVM, so this one needs its
     * own JVM name.
     */
    @JvmName("addToDisposables")
    private fun Disposable.addDisposable() {
        addDisposable(this)
    }

    /**
     * A null view is ignored; GONE also removes the view from layout, not only from sight.
     */
    companion object FooterVisibility {
        private fun hideView(view: View?) {
            view?.visibility = View.GONE
        }

        private fun showView(view: View?) {
            view?.visibility = View.VISIBLE
        }
    }
}
