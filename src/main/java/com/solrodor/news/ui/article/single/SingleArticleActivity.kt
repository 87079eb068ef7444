/*
 * Runs a single article screen. onCreate waits for app setup, inflates the binding, wires the FAB
 * and bottom toolbar, then builds an ArticleDetailPresenter from objectGraph lookups, gives it the
 * saved state and intent extras, and stores it in controller. The presenter drives the screen
 * through the ArticleView callbacks here, such as showArticle, bindArticle, setBookmarked and the
 * snackbar methods. Comments open as a back-stacked fragment, and one shared back-stack listener
 * hides the bottom chrome while that fragment is on the stack and restores it when the stack
 * empties. Lifecycle events go to the controller, and the companion builds the intents whose
 * extras onBackPressed reads.
 */
package com.solrodor.news.ui.article.single

import timber.log.Timber

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jakewharton.rxbinding3.view.clicks
import com.solrodor.library.FlavorConfig
import com.solrodor.library.ObjectGraph
import com.solrodor.news.MirrorApp
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.bindings.ActivityInternalLinkBinding
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.articledetail.ArticleComponentFactory
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.articledetail.ArticleViewState
import com.solrodor.news.articledetail.CommentsAnimator
import com.solrodor.news.articledetail.ErrorDialogs
import com.solrodor.news.articledetail.ToolbarAnimator
import com.solrodor.news.ui.article.fragment.ArticleDetailFragment
import com.solrodor.news.ui.article.fragment.footer.NextArticlesPresenter
import com.solrodor.news.ui.article.fragment.taboola.TaboolaNotifier
import com.solrodor.news.ui.article.shared.bottom_toolbar.BottomToolbarBehavior
import com.solrodor.news.ui.article.shared.bottom_toolbar.BottomToolbarView
import com.solrodor.news.ui.topic.main.activity.BottomNavStateException
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import com.solrodor.news.ui.view.fab_bottom_navigation_anim.FabToBottomNavigationAnim
import com.solrodor.news.utils.AnimationUtils
import com.solrodor.news.utils.AuthorDialogs
import com.solrodor.news.utils.LoginResultForwarder
import com.solrodor.news.utils.NestedScrollViewBehavior
import com.solrodor.news.utils.ToolbarHelper
import com.jaltevio.corkbeo.R
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Author
import com.jaltevio.model.Taco
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.shared.util.SnackbarUtils
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.login.LoginDialogFragment
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import app.article.ArticleAds
import app.comments.web.CommentsFragment
import app.sso.SsoAccount
import app.sso.core.SsoError
import app.sso.core.UserEvent
import app.sso.nickname.UsernameDialog
import f.f.k.social.UserInfo
import app.taboola.TaboolaConfigurator
import app.feature.discovery.ViewTooltipHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class SingleArticleActivity :
    BaseTacoActivity(),
    ArticleView {

    /**
     * Null until initController stores it. Callbacks that use controller?. do nothing before then,
     * while relatedController and contentPresenter throw.
     */
    private var controller: ArticleDetailPresenter? = null
    /**
     * Assigned in initFabClicks as a shared stream of FAB clicks.
     */
    private lateinit var fabClicks: Observable<Any>
    private lateinit var fabClicksDisposable: Disposable
    /**
     * Set in initController. showError and onAccountChanged read it, so calling them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var account: SsoAccount
    /**
     * Created in setupBottomToolbar. Until then every ?. call on it is skipped.
     */
    private var bottomNavigationAnim: FabToBottomNavigationAnim? = null
    /**
     * Not thread-safe; built on first access. setContentView in onCreate is that first access, on
     * the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityInternalLinkBinding.inflate(layoutInflater) }
    /**
     * hideFab removes showFabTask from this main-thread handler, so a pending scale-in cannot
     * follow a scale-out.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Created on the first visible setRefreshing call and reused afterwards.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Registered by showComments and restoreCommentsState. While entries remain, each change hides
     * the bottom chrome. When the stack empties, it restores the chrome and unregisters itself
     * until the next registration.
     */
    private val backStackListener = object : FragmentManager.OnBackStackChangedListener {

        override fun onBackStackChanged() {
            val fragmentManager = supportFragmentManager
            Timber.d("BackStack count: %s", fragmentManager.backStackEntryCount)
            if (fragmentManager.backStackEntryCount <= 0) {
                animateFabHide()
                fragmentManager.removeOnBackStackChangedListener(this)
            } else {
                hideComments()
            }
        }
    }

    /**
     * Attached to the bottom navigation container. Both scroll directions call
     * hideBottomNavigation, so scrolling either way hides it.
     */
    private val bottomToolbarBehavior = BottomToolbarBehavior(object : NestedScrollViewBehavior.ScrollListener {
        override fun onScrollUp() {
            hideBottomNavigation()
        }

        override fun onScrollDown() {
            hideBottomNavigation()
        }
    })

    /**
     * Throws IllegalArgumentException if read before controller is stored.
     */
    override val relatedController: NextArticlesPresenter
        get() = controller?.footerController
            ?: throw IllegalArgumentException("activity controller is null")

    override val contentPresenter: TaboolaNotifier
        get() = controller?.taboolaController
            ?: throw IllegalArgumentException("activity controller is null")

    /**
     * Returns the application context, unlike activityContext, which returns this activity.
     */
    override val displayContext: Context
        get() = applicationContext

    override val activityContext: Context
        get() = this

    /**
     * Null while controller is null.
     */
    override val taco: Taco? get() = controller?.currentTaco

    /**
     * Swaps the CoordinatorLayout behaviour on the container's layout params. With null, scrolling
     * no longer hides the container. Setup and animateFabHide enable it, and hideComments disables
     * it.
     */
    private fun setBottomBehaviorEnabled(enabled: Boolean) {
        (binding.bottomNavigation.container.layoutParams as CoordinatorLayout.LayoutParams).behavior =
            if (enabled) bottomToolbarBehavior else null
    }

    /**
     * CommentsFragment gets this activity as its callback. LoginDialogFragment gets a listener
     * that branches on the login origin.
     */
    override fun onAttachFragment(fragment: Fragment) {
        when (fragment) {
            is CommentsFragment -> fragment.setCallback(this)
            is LoginDialogFragment -> fragment.setListener(object : LoginDialogFragment.Listener {
                override fun onSuccess(
                    userInfo: SsoResult<UserInfo>,
                    ssoEventOrigin: UserEvent.EventOrigin
                ) {
                    // A Home origin retries the bookmark through the controller. An Article origin
                    // runs onAccountChanged. Other origins do nothing on success.
                    if (ssoEventOrigin === UserEvent.EventOrigin.Home) {
                        controller?.retryBookmarkAfterLogin()
                    }
                    if (ssoEventOrigin === UserEvent.EventOrigin.Article) {
                        onAccountChanged()
                    }
                }

                override fun onError(ssoError: SsoError) {
                    // The root of the content view is the anchor for the error.
                    val rootView = findViewById<View>(android.R.id.content).rootView
                    ErrorPresenter.showError(ssoError, rootView, this@SingleArticleActivity)
                }
            })
            else -> Unit
        }
    }

    /**
     * Checked in order: a push launch opens the main activity in a cleared task and finishes, and
     * a redirect launch just finishes, even with comments on the stack. An empty stack uses
     * default handling. Otherwise the comments fragment is popped and finishScreen sets the
     * toolbar up again.
     */
    override fun onBackPressed() {
        when {
            isOpenedFromPush() -> {
                openMainActivity()
                finish()
            }
            shouldRedirectToComments() -> finish()
            supportFragmentManager.backStackEntryCount <= 0 -> super.onBackPressed()
            else -> {
                supportFragmentManager.popBackStack()
                finishScreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as MirrorApp).setupCompletable.blockingAwait()
        setContentView(binding.root)
        // Runs before initController, so setupBottomToolbar sees a null controller and
        // getArticleId gives its empty fallback id.
        initFabClicks()
        setupBottomToolbar()
        initController(savedInstanceState)
        // Stores the ArticleDetailComponent scope for this activity. releaseDependencies removes
        // it in onDestroy.
        injectGraph()
    }

    private fun injectGraph() {
        val graph: ObjectGraph = objectGraph
        ArticleDetailComponent.storeScope(this, graph)
    }

    private fun setupBottomToolbar() {
        setBottomBehaviorEnabled(true)
        val articleId = getArticleId(controller)
        binding.bottomNavigation.toolbar.setItems(
            BottomToolbarView.ItemFactory.getToolbarItems(
                this,
                articleId
            ), articleId
        )
        // Pairs the FAB with the bottom navigation container, separated by the
        // article_detail_fab_margin dimension.
        bottomNavigationAnim = FabToBottomNavigationAnim(
            binding.fab.button,
            binding.bottomNavigation.container,
            resources.getDimensionPixelSize(R.dimen.article_detail_fab_margin)
        )
    }

    /**
     * Pulls each dependency from objectGraph and hands it to the factory.
     */
    private fun initController(savedInstanceState: Bundle?) {
        val taboolaEnabled = TaboolaConfigurator.isEnabled()
        val taboolaRepository =
            objectGraph[TaboolaRecommendationRepository::class.java]
        val schedulerProvider = objectGraph[SchedulerProvider::class.java]
        val networkChecker = objectGraph[NetworkChecker::class.java]
        val analyticsModule = objectGraph[AppComponent::class.java]
        val bookmarksRepository = objectGraph[BookmarksRepository::class.java]
        val ssoProvider = objectGraph[SsoProvider::class.java]
        // The same account is passed to the presenter and kept here for showError and
        // onAccountChanged.
        account = ssoProvider.ssoService
        val flavorConfig = objectGraph[FlavorConfig::class.java]
        val articleHelper =
            objectGraph[ArticleHelper::class.java]
        // The controller is only stored once it has handled the extras and been created
        val articleController = ArticleComponentFactory.createSingleArticlePresenter(
            this,
            taboolaEnabled,
            taboolaRepository,
            schedulerProvider,
            networkChecker,
            analyticsModule,
            bookmarksRepository,
            account,
            flavorConfig,
            articleHelper
        )
        // The presenter gets both the saved state and the launch extras before its own onCreate.
        articleController.handleExtras(savedInstanceState, intent.extras)
        articleController.onCreate()
        // From here on, the controller?. calls and the throwing getters reach the presenter.
        controller = articleController
    }

    private fun initFabClicks() {
        val fab = binding.fab.button
        // share() lets several subscribers use one click listener on the view. Each click maps to
        // RxUtils.NULL_MARKER, so callers see only that a click happened.
        fabClicks = fab.clicks().share().map { RxUtils.NULL_MARKER }
        // Each FAB click calls setToolbarEnabled, which shows the bottom navigation. onDestroy
        // disposes this subscription.
        fabClicksDisposable = fabClicks.subscribe { setToolbarEnabled(false) }
        // Tints the FAB icon with colorOnPrimary.
        ImageViewCompat.setImageTintList(
            fab,
            ColorStateList.valueOf(ContextCompat.getColor(activityContext, R.color.colorOnPrimary))
        )
    }

    override fun showAuthors(authors: List<Author>) {
        AuthorDialogs.showAuthors(this, authors, objectGraph[AppComponent::class.java])
    }

    /**
     * Opens the SSO dialog on this activity's fragment manager, tagged with the origin of the
     * request.
     */
    override fun showError(ssoEventOrigin: UserEvent.EventOrigin) {
        account.showSsoDialog(ssoEventOrigin, supportFragmentManager)
    }

    /**
     * Disposes the FAB subscription, ends the presenter, and drops the component scope before the
     * base class is destroyed. controller itself stays non-null.
     */
    override fun onDestroy() {
        RxUtils.disposeIfNeeded(fabClicksDisposable)
        controller?.onDestroy()
        releaseDependencies()
        super.onDestroy()
    }

    /**
     * FragmentManager does not keep back-stack listeners across recreation. If the comments
     * fragment was restored onto the stack, restoreCommentsState registers the listener again and
     * hides the chrome.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreCommentsState()
        bottomNavigationAnim?.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * popCommentsFragment only unregisters backStackListener. The back stack itself is saved and
     * restored, and the FAB animator saves its own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        popCommentsFragment()
        controller?.saveArticleState(outState)
        bottomNavigationAnim?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        controller?.onStart()
    }

    override fun onStop() {
        super.onStop()
        controller?.onStop()
    }

    /**
     * Every touch or key event clears the presenter's analytics state.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        controller?.clearAnalyticsState()
    }

    /**
     * Error states become snackbars. Content states become dialogs through handleErrorState.
     */
    override fun bindArticle(articleState: ArticleViewState) {
        when (articleState) {
            is ArticleViewState.ErrorState -> handleNetworkError(articleState)
            is ArticleViewState.ContentState -> handleErrorState(articleState)
        }
    }

    // Waits until the toolbar has been laid out before showing the comments
    override fun reload() {
        binding.toolbar.run {
            // If the toolbar is already laid out with no layout pending, this acts at once, but
            // only when its height is above zero. A zero-height toolbar does nothing, and no
            // listener is added.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                if (measuredHeight > 0) {
                    notifyDataChanged()
                    showComments()
                }
            } else {
                // Otherwise a one-shot listener waits for the next layout, removes itself first,
                // then checks the height the same way.
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        if (view.measuredHeight > 0) {
                            notifyDataChanged()
                            showComments()
                        }
                    }
                })
            }
        }
    }

    /**
     * Animates the toolbar into view.
     */
    override fun notifyDataChanged() {
        ToolbarAnimator.showToolbar(binding.toolbar)
    }

    /**
     * Also runs after comments are popped. Sets the toolbar as the action bar and routes its
     * navigation click to onBackPressed, so the same back rules apply.
     */
    override fun finishScreen() {
        val toolbar = binding.toolbar
        ToolbarHelper.setupStatusBarToolbar(this, toolbar)
        setSupportActionBar(binding.toolbar)
        binding.toolbar
            .setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * The fragment is added without a back-stack entry, so back does not remove it.
     * commitAllowingStateLoss lets the add run even after state is saved, though the transaction
     * may then be lost on restore.
     */
    override fun showArticle(articleUi: ArticleUi) {
        val articleDetailFragment = ArticleDetailFragment.newInstance(articleUi).apply { userVisibleHint = true }
        supportFragmentManager.run {
            beginTransaction()
                .add(
                    R.id.internal_article_detail_fragment,
                    articleDetailFragment,
                    ArticleDetailFragment.tag
                ).commitAllowingStateLoss()
        }
    }

    /**
     * Toggles the share item on the bottom toolbar.
     */
    override fun setShareEnabled(enabled: Boolean) {
        BottomToolbarView.ItemFactory.setShareVisible(
            binding.bottomNavigation.toolbar,
            enabled
        )
    }

    /**
     * Toggles the comments item on the bottom toolbar.
     */
    override fun setCommentsEnabled(enabled: Boolean) {
        BottomToolbarView.ItemFactory.setCommentsVisible(
            binding.bottomNavigation.toolbar,
            enabled
        )
    }

    /**
     * Snackbars here are anchored to the bottom toolbar so they show above it.
     */
    override fun showBookmarkAdded() {
        SnackbarUtils.showAnchoredSnackbar(
            binding.rootLayout,
            binding.bottomNavigation.toolbar,
            getString(R.string.teaser_list_bookmarked)
        )
    }

    override fun showBookmarkRemoved() {
        SnackbarUtils.showAnchoredSnackbar(
            binding.rootLayout,
            binding.bottomNavigation.toolbar,
            getString(R.string.teaser_list_unbookmarked)
        )
    }

    /**
     * Treats the URL as an external domain and routes it through the presenter.
     */
    override fun openCommunityStandards(url: String) {
        openUrl(url, true)
    }

    override fun openUrl(deepLinkUrl: String, externalDomain: Boolean) {
        controller?.openDeepLink(deepLinkUrl, externalDomain)
    }

    /**
     * Gives articleUi.id. If the presenter, its articleUi or the id is null, it falls back to the
     * empty id.
     */
    private fun getArticleId(activityController: ArticleDetailPresenter?): String {
        return if (activityController?.articleUi != null) {
            activityController.articleUi?.id ?: ""
        } else {
            ""
        }
    }

    override fun openArticle(deepLinkUrl: String, articleId: String) {
        controller?.openDeepLinkForArticle(deepLinkUrl, articleId)
    }

    /**
     * Toggles the bookmark item's activated state.
     */
    override fun setBookmarked(activated: Boolean) {
        BottomToolbarView.ItemFactory.setBookmarkActivated(
            binding.bottomNavigation.toolbar,
            activated
        )
    }

    /**
     * While loading, the toolbar gets the article_detail_toolbar_bg drawable. Otherwise it has no
     * background.
     */
    override fun setLoading(enabled: Boolean) {
        val toolbar = binding.toolbar
        if (enabled) {
            toolbar.setBackgroundResource(R.drawable.article_detail_toolbar_bg)
        } else {
            toolbar.background = null
        }
    }

    /**
     * If the activity is not finishing and the author image view exists, the result is what
     * ViewTooltipHelper.showTooltip returns. Otherwise it logs a BottomNavStateException warning
     * and returns false.
     */
    override val isReady: Boolean get() =
        findViewById<View>(R.id.article_lead_media_author_image)
            .takeIf {
                !isFinishing && it != null
            }?.run {
                ViewTooltipHelper.showTooltip(this@SingleArticleActivity, this)
            } ?: run {
                Timber.w(BottomNavStateException("Could not find author view"))
                false
            }

    override fun bottomToolbarClicks(): Observable<Int> =
        binding.bottomNavigation.toolbar.getClicks()

    /**
     * A hide before any dialog exists returns without creating one. For example, false first does
     * nothing, true then creates and shows it, and a later false dismisses the same instance.
     */
    override fun setRefreshing(visible: Boolean) {
        if (loadingDialog == null) {
            if (!visible) return
            createDialog()
        }
        if (visible) {
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Hands the fragment manager to UsernameDialog.newInstance. It is reached from
     * onAccountChanged once the session is valid.
     */
    override fun hideLoading() {
        UsernameDialog.newInstance(supportFragmentManager)
    }

    /**
     * Passes activity results to LoginResultForwarder along with the fragment manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoginResultForwarder.forwardActivityResult(supportFragmentManager, requestCode, resultCode, data)
    }

    override fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    /**
     * Asks the presenter to load user info for comments.
     */
    override fun onSignInRequired() {
        controller?.loadUserInfoForComments()
    }

    override fun onFollowed() {
        SnackbarUtils.showAnchoredSnackbar(
            binding.rootLayout,
            binding.bottomNavigation.toolbar,
            getString(R.string.snackbar_authors_unfollow)
        )
    }

    override fun onUnfollowed() {
        SnackbarUtils.showAnchoredSnackbar(
            binding.rootLayout,
            binding.bottomNavigation.toolbar,
            getString(R.string.snackbar_authors_follow)
        )
    }

    /**
     * Both scroll directions call this through bottomToolbarBehavior.
     */
    fun hideBottomNavigation() {
        bottomNavigationAnim?.hideNavigationView()
    }

    /**
     * Cancels any queued showFabTask first, so a queued scale-in cannot undo the scale-out.
     */
    fun hideFab() {
        handler.removeCallbacks(showFabTask)
        AnimationUtils.scaleOut(binding.fab.button)
    }

    private val showFabTask =
        Runnable { AnimationUtils.scaleIn(binding.fab.button) }

    private fun releaseDependencies() {
        val graph: ObjectGraph = objectGraph
        ArticleDetailComponent.removeScope(this, graph)
    }

    /**
     * Shows the bottom navigation. Each FAB click routes here.
     */
    override fun setToolbarEnabled(shouldRecreate: Boolean) {
        bottomNavigationAnim?.showNavigationView()
    }

    private fun createDialog() {
        loadingDialog = ErrorDialogs.createProgressDialog(this)
    }

    /**
     * Runs when the back stack empties. It fades the comments container, slides the bottom
     * navigation back in, swaps the FAB icon to ic_expand_more after that animation ends, and
     * turns scroll hiding back on.
     */
    private fun animateFabHide() {
        CommentsAnimator.fadeOut(binding.comments.container)
        AnimationUtils.slideInFromBelow(
            binding.bottomNavigation.container,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.fab.button
                        .setImageResource(R.drawable.ic_expand_more)
                }
            })
        setBottomBehaviorEnabled(true)
    }

    /**
     * Does nothing unless the SSO session is valid.
     */
    private fun onAccountChanged() {
        if (account.isSessionValid) {
            hideLoading()
        }
    }

    /**
     * Set by buildPushIntent. Defaults to false when the extra is missing.
     */
    private fun isOpenedFromPush(): Boolean {
        return intent.getBooleanExtra("is_opened_from_push", false)
    }

    /**
     * Set by buildRedirectIntent. Defaults to false when the extra is missing.
     */
    private fun shouldRedirectToComments(): Boolean {
        return intent.getBooleanExtra("redirect_to_comments", false)
    }

    /**
     * Used after restore. With an empty stack, nothing is registered and the chrome stays as is.
     */
    private fun restoreCommentsState() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.addOnBackStackChangedListener(backStackListener)
            hideComments()
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK drops the current task, so the main activity becomes its
     * root.
     */
    private fun openMainActivity() {
        val intent = Intent(this, MainMirrorActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Leaves the listener in place when the stack is empty.
     */
    private fun popCommentsFragment() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener)
        }
    }

    /**
     * Retry buttons in the error dialogs call this to reload through the presenter.
     */
    private fun retryLoad() {
        controller?.reloadArticle()
    }

    /**
     * A push launch opens the main activity before finishing, so leaving the article lands on the
     * main screen.
     */
    private fun exitActivity() {
        if (isOpenedFromPush()) {
            openMainActivity()
        }
        finish()
    }

    /**
     * Skipped once finishing, since the dialog would attach to a window that is going away. Its
     * only button exits.
     */
    private fun showDialogWithDismiss() {
        if (isFinishing) return
        val listener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> exitActivity() }
        ErrorDialogs.createDismissDialog(this, listener).show()
    }

    /**
     * Offers both retry and exit.
     */
    private fun showDialogWithRetry() {
        if (isFinishing) return
        val retryListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> retryLoad() }
        val exitListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> exitActivity() }
        ErrorDialogs.createRetryDialog(this, retryListener, exitListener).show()
    }

    /**
     * Uses the offline dialog with the same retry and exit actions.
     */
    private fun showErrorDialog() {
        if (isFinishing) return
        val retryListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> retryLoad() }
        val exitListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> exitActivity() }
        ErrorDialogs.createOfflineDialog(this, retryListener, exitListener).show()
    }

    /**
     * NoNetworkError shows the offline snackbar. GenericError shows the network error snackbar.
     */
    private fun handleNetworkError(error: ArticleViewState.ErrorState) {
        when (error) {
            is ArticleViewState.ErrorState.NoNetworkError -> showOfflineSnackbar()
            is ArticleViewState.ErrorState.GenericError -> showNetworkErrorSnackbar()
        }
    }

    /**
     * LoadingState maps to the retry dialog, EmptyState to the dismiss dialog, and ReadyState to
     * the offline dialog. Any other content state does nothing.
     */
    private fun handleErrorState(state: ArticleViewState.ContentState) {
        when (state) {
            ArticleViewState.ContentState.LoadingState -> showDialogWithRetry()
            ArticleViewState.ContentState.EmptyState -> showDialogWithDismiss()
            ArticleViewState.ContentState.ReadyState -> showErrorDialog()
            else -> Unit
        }
    }

    /**
     * An error snackbar anchored to the bottom toolbar.
     */
    private fun showNetworkErrorSnackbar() {
        SnackbarUtils.showAnchoredErrorSnackbar(
            binding.rootLayout,
            binding.bottomNavigation.toolbar,
            resources.getString(R.string.network_error_text)
        )
    }

    private fun showOfflineSnackbar() {
        SnackbarUtils.showAnchoredErrorSnackbar(
            binding.rootLayout,
            binding.bottomNavigation.toolbar,
            resources.getString(R.string.offline_text)
        )
    }

    /**
     * Throws IllegalStateException when the flavor disables SSO, even before the finishing check.
     * reload calls it, so that exception surfaces there.
     */
    private fun showComments() {
        if (!objectGraph[FlavorConfig::class.java].isSsoEnabled) {
            throw IllegalStateException("SSO is disabled for this flavor")
        }
        // Does nothing on a finishing or destroyed activity. It logs and returns if articleUi or
        // its url is null.
        if (!isFinishing && !isDestroyed) {
            val articleUi = controller?.articleUi
            if (articleUi != null) {
                val uri: String? = articleUi.url
                if (uri == null) {
                    Timber.e("ArticleUi does not have url!")
                    return
                }
                val articleId = articleUi.articleId
                // Replaces the comments container content under the "CommentsFragment" tag and
                // adds a back-stack entry, so back pops it. A plain commit throws
                // IllegalStateException if state was already saved.
                val commentsFragment = ArticleAds.createArticleFragment(articleId, uri)
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.comments_view_fragment_layout,
                        commentsFragment,
                        "CommentsFragment"
                    )
                    .addToBackStack(null).commit()
                // Registered after the commit so the listener sees this entry and hides the
                // chrome.
                supportFragmentManager.addOnBackStackChangedListener(backStackListener)
            } else {
                Timber.e("ArticleUi should not be null!")
            }
        }
    }

    /**
     * Fades the comments container in. It slides the navigation out if visible, otherwise hides
     * the FAB. Scroll hiding is off while comments are shown.
     */
    private fun hideComments() {
        CommentsAnimator.fadeIn(binding.comments.container)
        if (bottomNavigationAnim?.isNavigationViewVisible == true) {
            AnimationUtils.slideOutBelow(binding.bottomNavigation.container)
        } else {
            hideFab()
        }
        setBottomBehaviorEnabled(false)
    }

    companion object {

        /**
         * Passes the whole ArticleUi under "article_ui".
         */
        fun createIntent(context: Context, articleUi: ArticleUi): Intent {
            return Intent(context, SingleArticleActivity::class.java)
                .putExtra("article_ui", articleUi)
        }

        @JvmStatic
        fun buildIntent(context: Context, articleId: String): Intent {
            return Intent(context, SingleArticleActivity::class.java)
                .putExtra("article_id", articleId)
        }

        /**
         * NEW_TASK allows starting from a non-activity context. The push extra makes back lead to
         * the main activity.
         */
        fun buildPushIntent(context: Context, articleId: String): Intent {
            return buildIntent(context, articleId)
                .putExtra("is_opened_from_push", true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        /**
         * The redirect extra makes back finish the activity at once.
         */
        @JvmStatic
        fun buildRedirectIntent(context: Context, articleId: String): Intent {
            return buildIntent(context, articleId)
                .putExtra("redirect_to_comments", true)
        }
    }
}
