/*
 * Shows a pager of articles with a bottom toolbar that the floating button expands from, and a
 * comments panel that opens as a fragment on the back stack. The activity implements
 * ArticlePagerView and hands its logic to an ArticlePagerPresenter built in onCreate; the
 * presenter calls back into the view methods to show errors, snackbars and toolbar state. onCreate
 * waits for app setup, inflates the binding, then runs setupFab, setupBottomToolbar and
 * setupController in that order, so fabAnimation exists before any lifecycle method unwraps it.
 * Back stack size decides the panel: a non-empty stack shows comments and hides the toolbar, and
 * an empty one restores the toolbar.
 */
package com.solrodor.news.ui.article.pager

import timber.log.Timber

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.article.ArticleAds
import app.comments.web.CommentsFragment
import app.feature.discovery.ViewTooltipHelper
import app.sso.SsoAccount
import app.sso.core.SsoError
import app.sso.core.UserEvent
import app.sso.nickname.UsernameDialog
import app.taboola.TaboolaConfigurator
import com.jakewharton.rxbinding3.view.clicks
import com.solrodor.library.FlavorConfig
import com.solrodor.library.ObjectGraph
import com.solrodor.news.MirrorApp
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.articledetail.ArticleComponentFactory
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.articledetail.ArticleViewState
import com.solrodor.news.articledetail.CommentsAnimator
import com.solrodor.news.articledetail.ErrorDialogs
import com.solrodor.news.articledetail.ToolbarAnimator
import com.solrodor.news.bindings.ArticleDetailBinding
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.ui.article.fragment.ArticleDetailFragment
import com.solrodor.news.ui.article.fragment.footer.NextArticlesPresenter
import com.solrodor.news.ui.article.fragment.taboola.TaboolaNotifier
import com.solrodor.news.ui.article.shared.bottom_toolbar.BottomToolbarBehavior
import com.solrodor.news.ui.article.shared.bottom_toolbar.BottomToolbarView
import com.solrodor.news.ui.topic.main.activity.BottomNavStateException
import com.solrodor.news.ui.view.CacheableFragmentStatePagerAdapter
import com.solrodor.news.ui.view.fab_bottom_navigation_anim.FabToBottomNavigationAnim
import com.solrodor.news.utils.AnimationUtils
import com.solrodor.news.utils.AuthorDialogs
import com.solrodor.news.utils.LoginResultForwarder
import com.solrodor.news.utils.NestedScrollViewBehavior
import com.solrodor.news.utils.ToolbarHelper
import com.jaltevio.corkbeo.R
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.Author
import com.jaltevio.model.Taco
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.shared.util.SnackbarUtils
import com.jaltevio.sharedui.ext.resolveColor
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.login.LoginDialogFragment
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import f.f.k.social.UserInfo

class ArticleDetailActivity : BaseTacoActivity(),
    ArticlePagerView {
    /**
     * Null until setupController runs in onCreate; delegating methods use safe calls and do
     * nothing before then, while relatedController and contentPresenter throw.
     */
    private var activityController: ArticlePagerPresenter? = null
    private lateinit var fabClicks: Observable<Any>
    /**
     * Assigned in setupFab during onCreate and disposed in onDestroy.
     */
    private lateinit var fabClicksDisposable: Disposable
    /**
     * Replaced each time setupBottomToolbar runs; save, restore and hideCommentsPanel unwrap it
     * with !! and rely on onCreate having created it.
     */
    private var fabAnimation: FabToBottomNavigationAnim? = null
    /**
     * Bound to the main looper; hideFab removes any pending hideFabRunnable from it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Inflated on first access, which is setContentView in onCreate; LazyThreadSafetyMode.NONE
     * adds no locking, so access from more than one thread is not guarded.
     */
    private val binding by lazy(mode = LazyThreadSafetyMode.NONE) {
        ArticleDetailBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Created by setRefreshing the first time it is asked to show, then reused for later show and
     * dismiss calls.
     */
    private var loginDialog: Dialog? = null

    /**
     * Assigned in setupController from SsoProvider; showError and refreshAfterLogin throw if they
     * run before that.
     */
    private lateinit var account: SsoAccount

    /**
     * Attached to the bottom navigation container by setFabBehavior(true) and detached while
     * comments are open; scrolling in either direction hides the navigation view.
     */
    private val bottomToolbarBehavior: BottomToolbarBehavior =
        BottomToolbarBehavior(object : NestedScrollViewBehavior.ScrollListener {
            override fun onScrollUp() {
                hideNavigation()
            }

            override fun onScrollDown() {
                hideNavigation()
            }
        })

    /**
     * Scales the FAB button in; hideFab cancels it if it is still queued.
     */
    private val hideFabRunnable = Runnable {
        AnimationUtils.scaleIn(binding.fab.button)
    }

    /**
     * An empty back stack means the comments fragment was popped, so the panel closes, the toolbar
     * returns and the listener unregisters itself; any other count hides the toolbar and shows the
     * comments container.
     */
    private val backStackListener: FragmentManager.OnBackStackChangedListener =
        object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                Timber.d("BackStack count: %s", supportFragmentManager.backStackEntryCount)
                if (supportFragmentManager.backStackEntryCount <= 0) {
                    // CommentsFragment on back stack has been removed
                    showCommentsPanel()
                    // Because it removes itself here, reload and restoreBackStack must register it
                    // again the next time comments open.
                    supportFragmentManager.removeOnBackStackChangedListener(this)
                } else {
                    hideCommentsPanel()
                }
            }
        }

    /**
     * Throws when the controller is not built yet, so callers may only read it after onCreate.
     */
    override val relatedController: NextArticlesPresenter
        get() = activityController?.footerController ?: throw IllegalArgumentException("activity controller is null")

    override fun bindArticle(viewState: ArticleViewState) {
        // Only error states are handled here. Any other state throws.
        when (viewState) {
            is ArticleViewState.ErrorState -> handleError(viewState)
            else -> throw IllegalArgumentException(
                "ArticleDetailActivity does not handle: " + viewState
            )
        }
    }

    /**
     * The pager index; onBackPressed also puts it into the result intent.
     */
    override fun getCurrentPosition(): Int {
        return binding.articleViewPager.currentItem
    }

    override fun openCommunityStandards(url: String) {
        openUrl(url, true)
    }

    override fun openArticle(deepLinkUrl: String, articleId: String) {
        activityController?.openDeepLinkForArticle(deepLinkUrl, articleId)
    }

    override fun bottomToolbarClicks(): Observable<Int> {
        return binding.bottomNavigation.toolbar.getClicks()
    }

    /**
     * True rebuilds the toolbar items and the FAB animation; in both cases the navigation view is
     * then shown, and FAB clicks pass false.
     */
    override fun setToolbarEnabled(shouldRecreate: Boolean) {
        if (shouldRecreate) {
            setupBottomToolbar()
        }
        fabAnimation?.showNavigationView()
    }

    override fun onFollowed() {
        // With no current page nothing happens; a current page of another fragment type throws
        // ClassCastException.
        val fragment = currentFragment as ArticleDetailFragment?
        fragment?.run {
            // Refreshes the page with a null payload, then shows a snackbar anchored above the
            // bottom toolbar.
            notifyPayloadChanged(null)
            SnackbarUtils.showAnchoredSnackbar(
                binding.coordinatorLayout,
                binding.bottomNavigation.toolbar,
                getString(R.string.snackbar_authors_unfollow)
            )
        }
    }

    override fun onUnfollowed() {
        val fragment = currentFragment as ArticleDetailFragment?
        fragment?.run {
            notifyPayloadChanged(null)
            SnackbarUtils.showAnchoredSnackbar(
                binding.coordinatorLayout,
                binding.bottomNavigation.toolbar,
                getString(R.string.snackbar_authors_follow)
            )
        }
    }

    override fun openUrl(deepLinkUrl: String, externalDomain: Boolean) {
        activityController?.openDeepLink(deepLinkUrl, externalDomain)
    }

    /**
     * Same rule as relatedController: it throws until the controller exists.
     */
    override val contentPresenter: TaboolaNotifier
        get() = activityController?.taboolaController ?: throw IllegalArgumentException("activity controller is null")

    override fun onSignInRequired() {
        activityController?.loadUserInfoForComments()
    }

    override fun showBookmarkAdded() {
        SnackbarUtils.showAnchoredSnackbar(
            binding.coordinatorLayout,
            binding.bottomNavigation.toolbar,
            getString(R.string.teaser_list_bookmarked)
        )
    }

    override fun showAuthors(authorTeasers: List<Author>) {
        // The dialog gets AppComponent from the activity's object graph.
        AuthorDialogs.showAuthors(this, authorTeasers, getObjectGraph().get(AppComponent::class.java))
    }

    override fun showError(eventOrigin: UserEvent.EventOrigin) {
        // Hands the SSO dialog to the account set up in setupController.
        account.showSsoDialog(eventOrigin, supportFragmentManager)
    }

    override fun setShareEnabled(enabled: Boolean) {
        BottomToolbarView.ItemFactory.setShareVisible(
            binding.bottomNavigation.toolbar,
            enabled
        )
    }

    override fun showBookmarkRemoved() {
        SnackbarUtils.showAnchoredSnackbar(
            binding.coordinatorLayout,
            binding.bottomNavigation.toolbar,
            getString(R.string.teaser_list_unbookmarked)
        )
    }

    override fun setCommentsEnabled(enabled: Boolean) {
        BottomToolbarView.ItemFactory.setCommentsVisible(
            binding.bottomNavigation.toolbar,
            enabled
        )
    }

    override fun setCurrentPage(initialItemPosition: Int) {
        binding.articleViewPager.currentItem = initialItemPosition
    }

    /**
     * The getter has side effects: it hides the navigation and shows a tooltip on the current
     * page's author image, returning the helper's result; it logs and returns false when the
     * activity is finishing or the image is missing.
     */
    override val isReady: Boolean
        get() {
        val imageView = authorImageView
        if (imageView != null && !isFinishing) {
            hideNavigation()
            return ViewTooltipHelper.showTooltip(this, imageView)
        }
        Timber.w(BottomNavStateException("Could not find author view"))
        return false
    }

    override val taco: Taco?
        get() = activityController?.currentTaco

    override val displayContext: Context
        get() = applicationContext

    /**
     * Hides nav bar view
     */
    fun hideNavigation() {
        fabAnimation?.hideNavigationView()
    }

    /**
     * Flavors without SSO throw IllegalStateException here; otherwise the toolbar is shown and,
     * given an article with a URL, the comments container is replaced by the fragment from
     * ArticleAds keyed by page id and URL.
     */
    override fun reload() {
        val flavorConfig: FlavorConfig = getObjectGraph().get(FlavorConfig::class.java)
        if (!flavorConfig.isSsoEnabled()) {
            throw IllegalStateException("SSO is disabled for this flavor")
        }

        // Once the activity is finishing or destroyed, no fragment transaction is started.
        if (isFinishing || isDestroyed) return
        notifyDataChanged()
        val articleUi = activityController?.articleUi ?: run {
            Timber.e("ArticleUi should not be null!")
            return
        }
        val articleUrl = articleUi.url ?: run {
            Timber.e("ArticleUi does not have url!")
            return
        }
        val pageId = articleUi.id
        val fragment = ArticleAds.createArticleFragment(pageId, articleUrl)
        // The back stack entry added here is what backStackListener and onBackPressed count, so
        // back closes comments before the activity.
        supportFragmentManager.beginTransaction().replace(R.id.comments_view_fragment, fragment, "CommentsFragment").addToBackStack(
            null
        ).commit()
        // commit only schedules the transaction, so the listener is in place when the stack change
        // is delivered and hides the toolbar.
        registerBackStackListener(supportFragmentManager)
    }

    override fun addPageChangeListener(onPageChanged: ViewPager.OnPageChangeListener) {
        binding.articleViewPager.addOnPageChangeListener(onPageChanged)
    }

    override fun hideLoading() {
        // Calls UsernameDialog.newInstance with the support fragment manager; refreshAfterLogin
        // reaches this only with a valid session.
        UsernameDialog.newInstance(supportFragmentManager)
    }

    fun hideFab() {
        // Removing the queued scale-in first keeps it from undoing the scale-out.
        handler.removeCallbacks(hideFabRunnable)
        AnimationUtils.scaleOut(binding.fab.button)
    }

    /**
     * If the navigation view is visible it slides out below, otherwise the FAB is hidden; the
     * scroll behavior is then detached so scrolling under the comments cannot move the hidden bar.
     */
    private fun hideCommentsPanel() {
        CommentsAnimator.fadeIn(binding.comments.container)

        val navAnimation = fabAnimation!!
        if (navAnimation.isNavigationViewVisible) {
            AnimationUtils.slideOutBelow(binding.bottomNavigation.container)
        } else {
            hideFab()
        }
        setFabBehavior(false)
    }

    /**
     * Reverse of hideCommentsPanel: the FAB icon is swapped only when the slide-in animation ends,
     * and the scroll behavior is reattached.
     */
    private fun showCommentsPanel() {
        CommentsAnimator.fadeOut(binding.comments.container)
        AnimationUtils.slideInFromBelow(
            binding.bottomNavigation.container,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.fab.button.setImageResource(R.drawable.ic_expand_more)
                }
            })
        setFabBehavior(true)
    }

    private fun showOfflineSnackbar() {
        SnackbarUtils.showAnchoredErrorSnackbar(
            binding.coordinatorLayout,
            binding.bottomNavigation.toolbar,
            resources.getString(R.string.offline_text)
        )
    }

    /**
     * NoNetworkError shows the offline snackbar and GenericError the network error one; other
     * error subtypes are ignored.
     */
    private fun handleError(errorState: ArticleViewState.ErrorState) {
        when (errorState) {
            is ArticleViewState.ErrorState.NoNetworkError -> showOfflineSnackbar()
            is ArticleViewState.ErrorState.GenericError -> showNetworkErrorSnackbar()
            else -> {
            }
        }
    }

    private fun showNetworkErrorSnackbar() {
        SnackbarUtils.showAnchoredErrorSnackbar(
            binding.coordinatorLayout,
            binding.bottomNavigation.toolbar,
            resources.getString(R.string.network_error_text)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on to the support fragments, such as the login dialog.
        LoginResultForwarder.forwardActivityResult(supportFragmentManager, requestCode, resultCode, data)
    }

    /**
     * Casts the pager adapter to CacheableFragmentStatePagerAdapter; a missing or different
     * adapter throws here.
     */
    private val currentFragment: Fragment?
        get() {
            val currentFragmentStatePagerAdapter =
                binding.articleViewPager.adapter as CacheableFragmentStatePagerAdapter
            return currentFragmentStatePagerAdapter.currentFragment
        }

    private fun buildResultIntent(): Intent {
        // Carries the current pager index under key_scroll_position.
        return Intent().putExtra("key_scroll_position", getCurrentPosition())
    }

    /**
     * Fragments recreated after a configuration change attach again, so their callbacks are
     * rewired each time.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is CommentsFragment) {
            fragment.setCallback(this)
        } else if (fragment is LoginDialogFragment) {
            attachLoginDialog(fragment)
        }
    }

    /**
     * With comments open, back only pops the stack and the listener restores the toolbar;
     * otherwise the topic is unlocked and RESULT_OK with the position is set before finishing.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Fragment on top of back stack (listener removes itself and changes activity state)
            supportFragmentManager.popBackStack()
        } else {
            activityController?.unlockTopic()
            setResult(Activity.RESULT_OK, buildResultIntent())
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as MirrorApp).setupCompletable.blockingAwait()
        // Runs only after the blocking wait on the application's setupCompletable returns, which
        // stalls the main thread until that completes.
        setContentView(binding.root)

        setupFab()
        // Runs before setupController, so the title is still empty here; setToolbarEnabled(true)
        // later rebuilds the toolbar.
        setupBottomToolbar()

        val pageMargin = resources.getDimensionPixelSize(R.dimen.article_detail_page_margin)
        // Page margin comes from the article_detail_page_margin dimension.
        binding.articleViewPager.pageMargin = pageMargin
        setupController(savedInstanceState)
        // Stores the ArticleDetailComponent scope in the object graph; onDestroy removes it again.
        releaseDependencies()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the FAB click subscription so it no longer calls back into this activity.
        RxUtils.disposeIfNeeded(fabClicksDisposable)
        activityController?.onDestroy()
        // Removes the scope stored by releaseDependencies in onCreate.
        injectDependencies()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        activityController?.restoreInstanceState(savedInstanceState)
        // Back stack listeners are not saved, so a restored comments fragment needs its listener
        // and panel state set again.
        restoreBackStack()
        // Throws if fabAnimation is null; onCreate has created it by this point.
        val animation = fabAnimation!!
        animation.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        activityController?.saveInstanceState(outState)
        val animation = fabAnimation!!
        animation.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        activityController?.onStart()
    }

    override fun onStop() {
        // The controller stops before super.onStop, the reverse of onStart.
        activityController?.onStop()
        super.onStop()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Any touch or key event clears the controller's analytics state.
        activityController?.clearAnalyticsState()
    }

    override val activityContext: Context
        get() = this

    override fun setLoading(active: Boolean) {
        // The toolbar background is set only while active and cleared afterwards.
        if (active) {
            binding.toolbar.setBackgroundResource(R.drawable.article_detail_toolbar_bg)
        } else {
            binding.toolbar.background = null
        }
    }

    override fun setBookmarked(active: Boolean) {
        BottomToolbarView.ItemFactory.setBookmarkActivated(
            binding.bottomNavigation.toolbar,
            active
        )
    }

    override fun notifyDataChanged() {
        val toolbar = binding.toolbar
        // Only shows the toolbar through ToolbarAnimator.
        ToolbarAnimator.showToolbar(toolbar)
    }

    override fun finishScreen() {
        val toolbar = binding.toolbar
        // Sets up the toolbar as the action bar, and its navigation button follows the same path
        // as the back key.
        ToolbarHelper.setupStatusBarToolbar(this, toolbar)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun setRefreshing(active: Boolean) {
        // With no dialog yet, false does nothing and true creates it; later calls only show or
        // dismiss the same dialog.
        if (loginDialog == null) {
            if (!active) return
            createLoginDialog()
        }

        if (active) {
            loginDialog?.show()
        } else {
            loginDialog?.dismiss()
        }
    }

    private fun getArticleTitle(controller: ArticlePagerPresenter?): String {
        // Returns an empty string when the controller, its article or the title is null.
        return if (controller?.articleUi != null) {
            controller.articleUi?.title ?: ""
        } else ""
    }

    private val authorImageView: View?
        get() = currentFragment?.view?.findViewById(R.id.article_lead_media_author_image)

    private fun createLoginDialog() {
        loginDialog = ErrorDialogs.createProgressDialog(this)
    }

    private fun refreshAfterLogin() {
        // Skipped when the session is not valid.
        if (account.isSessionValid) {
            hideLoading()
        }
    }

    private fun setFabBehavior(show: Boolean) {
        val params =
            binding.bottomNavigation.container.layoutParams as CoordinatorLayout.LayoutParams
        // Null detaches the scroll-driven hiding of the bottom navigation.
        params.behavior = if (show) bottomToolbarBehavior else null
    }

    override fun setPagerAdapter(articlePageAdapter: PagerAdapter) {
        binding.articleViewPager.adapter = articlePageAdapter
    }

    private fun releaseDependencies() {
        val graph = getObjectGraph()
        ArticleDetailComponent.storeScope(this, graph)
    }

    private fun restoreBackStack() {
        // Restore comment panel if CommentsFragment is on back stack
        val backStackCount = supportFragmentManager.backStackEntryCount
        if (backStackCount > 0) {
            // Registered before the panel is hidden, so later stack changes are seen.
            registerBackStackListener(supportFragmentManager)
            hideCommentsPanel()
        }
    }

    private fun registerBackStackListener(fragmentManager: FragmentManager) {
        fragmentManager.run {
            // Removing first keeps one registration even when reload and restoreBackStack run more
            // than once.
            removeOnBackStackChangedListener(backStackListener)
            addOnBackStackChangedListener(backStackListener)
        }
    }

    private fun setupFab() {
        // share lets several subscribers use one click stream; each click maps to
        // RxUtils.NULL_MARKER to fit the Observable<Any> field.
        fabClicks = binding.fab.button.clicks().share().map { RxUtils.NULL_MARKER }
        // Each click shows the navigation view without rebuilding the toolbar.
        fabClicksDisposable = fabClicks.subscribe { setToolbarEnabled(false) }
        // Tints the FAB icon with the resolved colorOnPrimary.
        ImageViewCompat.setImageTintList(
            binding.fab.button,
            ColorStateList.valueOf(resolveColor(R.color.colorOnPrimary))
        )
    }

    private fun setupBottomToolbar() {
        // Reattaches the scroll behavior before rebuilding items from the current title.
        setFabBehavior(true)
        val articleTitle = getArticleTitle(activityController)
        val items = BottomToolbarView.ItemFactory.getToolbarItems(this, articleTitle)
        binding.bottomNavigation.toolbar.setItems(items, articleTitle)
        // The old animation is cancelled before a new one takes over the same views.
        fabAnimation?.cancel()
        // The FAB margin comes from the article_detail_fab_margin dimension.
        fabAnimation = FabToBottomNavigationAnim(
            binding.fab.button,
            binding.bottomNavigation.container,
            resources.getDimensionPixelSize(R.dimen.article_detail_fab_margin)
        )
    }

    /**
     * Builds the activity controller and initialises it.
     */
    private fun setupController(bundle: Bundle?) {
        // Builds a new ObjectGraph here instead of the one from getObjectGraph used elsewhere.
        val graph = ObjectGraph()
        val taboolaEnabled = TaboolaConfigurator.isEnabled()
        val taboolaRepository = graph.get(TaboolaRecommendationRepository::class.java)
        val schedulerProvider = graph.get(SchedulerProvider::class.java)
        val networkChecker = graph.get(NetworkChecker::class.java)
        val analyticsModule = graph.get(AppComponent::class.java)
        val bookmarksRepository = graph.get(BookmarksRepository::class.java)
        val flavorConfig = graph.get(FlavorConfig::class.java)
        val articleHelper = graph.get(ArticleHelper::class.java)
        // Sets the lateinit account that showError and refreshAfterLogin read.
        account = graph.get(SsoProvider::class.java).ssoService
        val presenter = ArticleComponentFactory.createArticlePagerPresenter(
            this, taboolaEnabled, taboolaRepository,
            schedulerProvider, networkChecker, analyticsModule, bookmarksRepository, account, flavorConfig, articleHelper
        )
        // Throws if the activity starts without extras; createIntent supplies taco_key, taco_name
        // and teaser_position.
        val arguments = intent.extras!!
        activityController = presenter.apply {
            // Saved state and intent extras are read before the presenter's onCreate runs.
            readArguments(bundle, arguments)
            onCreate()
        }
    }

    private fun injectDependencies() {
        val graph = getObjectGraph()
        ArticleDetailComponent.removeScope(this, graph)
    }

    private fun attachLoginDialog(dialogFragment: LoginDialogFragment) {
        // A Home origin retries the bookmark and an Article origin refreshes after login; other
        // origins do nothing on success.
        dialogFragment.setListener(object : LoginDialogFragment.Listener {
            override fun onSuccess(result: SsoResult<UserInfo>, eventOrigin: UserEvent.EventOrigin) {
                if (eventOrigin is UserEvent.EventOrigin.Home) {
                    activityController?.retryBookmarkAfterLogin()
                }
                if (eventOrigin is UserEvent.EventOrigin.Article) {
                    refreshAfterLogin()
                }
            }

            override fun onError(error: SsoError) {
                // SSO errors are shown through ErrorPresenter inside the coordinator layout.
                ErrorPresenter.showError(
                    error,
                    binding.coordinatorLayout,
                    this@ArticleDetailActivity
                )
            }
        })
    }

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context, position: Int, tacoKey: String, tacoName: String
        ): Intent {
            // Builds the launch intent with the taco key, taco name and teaser position extras
            // that setupController passes to the presenter.
            return Intent(context, ArticleDetailActivity::class.java)
                .putExtra("taco_key", tacoKey)
                .putExtra("taco_name", tacoName)
                .putExtra("teaser_position", position)
        }
    }
}
