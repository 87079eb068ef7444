/*
 * Drives the article pager screen. onCreate loads the article list for the taco key from
 * TacoArticlesDataStore on the schedulers that SchedulerProvider supplies. On arrival, the same
 * list goes to the footer and to an ArticleDetailPageAdapter that is created once, and the pager
 * moves to the remembered position. readArguments and restoreInstanceState must run before
 * onCreate, because the load dereferences tacoKey and the first page comes from pagerPosition. A
 * page-change listener tracks selectedPosition and passes the previous and new article to
 * showArticle, while onStart and onStop register for footer-click bus events and onStart locks the
 * topic.
 */
package com.solrodor.news.ui.article.pager

import timber.log.Timber

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.sso.SsoAccount
import app.sso.core.UserEvent
import com.solrodor.library.FlavorConfig
import com.solrodor.library.data.network.topic.TopicLocker
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.articledetail.ArticleDeepLinkHandler
import com.solrodor.news.articledetail.ArticleDetailPresenter
import com.solrodor.news.ui.article.fragment.footer.NextArticlesPresenter
import com.solrodor.news.ui.article.fragment.taboola.TaboolaNotifier
import com.solrodor.news.ui.event.NextArticlesClickedEvent
import com.jaltevio.database.TacoArticlesDataStore
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.EventBus
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable

/**
 * Presenter for the article pager view.
 */
class ArticlePagerPresenter(
  activity: ArticlePagerView,
  deepLinkingController: ArticleDeepLinkHandler,
  footerController: NextArticlesPresenter,
  taboolaController: TaboolaNotifier,
  networkChecker: NetworkChecker,
  bookmarksRepository: BookmarksRepository,
  account: SsoAccount,
  flavorConfig: FlavorConfig
) : ArticleDetailPresenter<ArticlePagerView>(activity, deepLinkingController, footerController, taboolaController, networkChecker, bookmarksRepository, account, flavorConfig) {

  private var tacoKey: String? = null
  /**
   * -1 means the listener has not reported a selection yet, and getCurrentArticle then treats page
   * 0 as current.
   */
  private var selectedPosition = -1
  /**
   * Page to open once articles load: it comes from the teaser_position argument and can be
   * overridden by saved state.
   */
  private var pagerPosition = 0
  private var topicLocker: TopicLocker? = null
  private var subscription: Disposable? = null
  private var pagerAdapter: ArticleDetailPageAdapter? = null

  /**
   * Listener for pager position changes
   */
  private val pageChangeListener = object : ViewPager.OnPageChangeListener {

    private fun getCurrentArticle(): ArticleUi? {
      val position = if (selectedPosition == -1) 0 else selectedPosition
      val article = pagerAdapter!!.getArticleAt(position)
      return article
    }

    override fun onPageScrollStateChanged(state: Int) {
      // Unused
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      // Unused
    }

    // The current article is read before selectedPosition changes, so it is the page being left.
    // For example, swiping from page 2 to page 3 passes articles 2 and 3 to showArticle. A
    // position with no article stops after the view refresh.
    override fun onPageSelected(position: Int) {
      val current = getCurrentArticle()
      selectedPosition = position
      articleDetailView.notifyDataChanged()
      val newArticle = pagerAdapter!!.getArticleAt(position) ?: return
      showArticle(current, newArticle)
    }

  }

  override val articleId: String
    get() = tacoKey!!

  /**
   * Follows the view's current page rather than selectedPosition. It is null before the first load
   * creates the adapter, or when that page is out of range.
   */
  override val articleUi: ArticleUi?
    get() {
    val position = articleDetailView.getCurrentPosition()
    return pagerAdapter?.getArticleAt(position)
  }

  /**
   * Handler for the lifecycle onCreate event
   */
  override fun onCreate() {
    super.onCreate()
    // topicLocker is resolved here, so lockTopic and clearLockedTopic depend on onCreate having
    // run first.
    topicLocker = objectGraph.getDependency(TopicLocker::class.java)
    subscribeToArticles()
    articleDetailView.addPageChangeListener(pageChangeListener)
  }

  /**
   * Handler for the activity onStart event
   */
  override fun onStart() {
    super.onStart()
    EventBus.bus.register(this)
    lockTopic()
  }

  /**
   * Handler for the activity onStop event
   */
  override fun onStop() {
    EventBus.bus.unregister(this)
    super.onStop()
  }

  fun readArguments(intent: Bundle?, arguments: Bundle?) {
    tacoKey = arguments?.getString("taco_key")
    pagerPosition = arguments?.getInt("teaser_position") ?: 0
  }

  override fun onDestroy() {
    // Dispose articles subscription.
    RxUtils.disposeIfNeeded(subscription)
    super.onDestroy()
  }

  @com.squareup.otto.Subscribe
  fun onNextArticleClicked(event: NextArticlesClickedEvent) {
    val articleClickedId: String = event.getArticleId()

    val index: Int = pagerAdapter!!.indexOfArticle(articleClickedId)
    articleDetailView.setCurrentPage(index)

    objectGraph.getDependency(AppComponent::class.java)
      .tokenListener().onFooterOpenArticle(articleClickedId)
  }

  /**
   * Subscribes to the articles of the current tacoKey, replacing any previous subscription.
   */
  fun subscribeToArticles() {
    // Disposing first keeps at most one load active, so a repeated call cannot deliver two lists.
    RxUtils.disposeIfNeeded(subscription)
    subscription = loadArticles(tacoKey)
      .compose(getSchedulerTransformer<List<ArticleUi>>())
      .subscribe({ list -> onArticlesLoaded(list) }, { error -> Timber.e(error, "Failed to load articles") })
  }

  private fun <T> getSchedulerTransformer(): SingleTransformer<T, T> {

    return objectGraph
      .getDependency(SchedulerProvider::class.java)
      .singleTransformer()
  }

  private fun loadArticles(topicKey: String?): Single<List<ArticleUi>> {
    return objectGraph
      .getDependency(TacoArticlesDataStore::class.java)
      .load(topicKey!!)
  }

  private fun onArticlesLoaded(articles: List<ArticleUi>) {
    val footer = footerController
    footer.setArticles(articles)

    Timber.d("Articles size: %s", articles.size)

    // Created on the first load and reused afterwards, so later loads only replace the article
    // list.
    if (pagerAdapter == null) {
      pagerAdapter = ArticleDetailPageAdapter(articleDetailView.getSupportFragmentManager(), tacoKey ?: "")
    }

    articleDetailView.setPagerAdapter(pagerAdapter!!)
    pagerAdapter?.setArticles(articles)

    // A restored or passed position can exceed the list, for example position 5 with three
    // articles. The pager is then left on its current page.
    if (pagerAdapter?.isValidPosition(pagerPosition) == true) {
      articleDetailView.setCurrentPage(pagerPosition)
    }

    pagerAdapter!!.notifyDataSetChanged()

    // Skipped once the listener has recorded pagerPosition as selected, so an article already
    // handled through onPageSelected is not loaded again.
    pagerAdapter?.getArticleAt(pagerPosition)?.let {
      if (selectedPosition != pagerPosition) {
        onArticleLoaded(it)
      }
    }
  }

  private fun lockTopic() {
    // Only the general key is exempt: any other key, including null, is passed to setLockedTopic.
    if (tacoKey == "general_taco") {
      return
    }
    topicLocker!!.setLockedTopic(tacoKey)
  }

  fun unlockTopic() {
    clearLockedTopic()
  }

  override fun openLoginDialog(eventOrigin: UserEvent.EventOrigin) {
    articleDetailView.showError(eventOrigin)
  }

  /**
   * Clears currently locked topic.
   */
  private fun clearLockedTopic() {
    topicLocker!!.setLockedTopic(null)
  }

  /**
   * Keeps the argument-derived pagerPosition when the key is absent, so call it after
   * readArguments.
   */
  fun restoreInstanceState(savedInstanceState: Bundle?) {
    if (savedInstanceState != null) {
      pagerPosition = savedInstanceState.getInt(
        "article_pager_position",
        pagerPosition
      )
    }
  }

  fun saveInstanceState(outState: Bundle) {
    // Stores the view's current page, which restoreInstanceState later reads back into
    // pagerPosition.
    outState.putInt("article_pager_position", articleDetailView.getCurrentPosition())
  }

  companion object {
    private val TAG = ArticlePagerPresenter::class.java.simpleName
  }

}
