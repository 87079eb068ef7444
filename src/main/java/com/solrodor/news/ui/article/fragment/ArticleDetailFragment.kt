/*
 * Shows one article as a RecyclerView list inside a host activity, building its adapter, content
 * presenter and advert manager from dependencies taken from the activity's object graph.
 * onViewCreated builds the scopes, then the adapter, then the presenter and advert manager, then
 * the subscriptions; each step reads fields set by the one before it. The presenter drives the
 * screen back through the ArticleView callbacks, such as showContents, showWebView and
 * showBackgroundImage, and most of these end by notifying the adapter. onDestroyView disposes both
 * subscriptions and releases the presenter, adapter, fragment cache and Teads ads.
 */
package com.solrodor.news.ui.article.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.solrodor.library.FlavorConfig
import com.solrodor.library.ObjectGraph
import com.solrodor.news.ScaledTextSizeProvider
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.articledetail.ArticleDetailView2
import com.solrodor.news.articledetail.ArticleViewState
import com.solrodor.news.bindings.ArticleDetailRecyclerBinding
import com.solrodor.news.privacy.PrivacyModule
import com.solrodor.news.ui.article.fragment.actions.ArticleClickHandler
import com.solrodor.news.ui.article.fragment.articlecontent.ArticleContentAdapter
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache
import com.solrodor.news.ui.article.fragment.advert.AnalyticsAdListener
import com.solrodor.news.ui.article.fragment.advert.ArticleAdvertManager
import com.solrodor.news.ui.article.fragment.advert.TeadsAdvertFactory
import com.solrodor.news.ui.article.fragment.overflow.OverflowContentFormatter
import com.solrodor.news.ui.article.fragment.overflow.ResourceDimensionProvider
import com.solrodor.news.utils.TagTopicSaver
import com.jaltevio.corkbeo.R
import com.jaltevio.database.ArticleContentDataStore
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.remoteconfig.RemoteConfig
import com.bumptech.glide.Glide
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sharedui.ext.isNightMode
import com.jaltevio.sharedui.ext.viewBinding
import app.taboola.TaboolaConfigurator
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.wasabeef.glide.transformations.BitmapTransformation
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation

class ArticleDetailFragment : Fragment(R.layout.fragment_article_detail), ArticleView {

    private val binding by viewBinding(ArticleDetailRecyclerBinding::bind)
    private lateinit var articleDetailContentAdapter: ArticleContentAdapter
    private lateinit var controller: ArticleContentPresenter
    private lateinit var advertController: ArticleAdvertManager
    private lateinit var objectGraph: ObjectGraph
    private lateinit var articleDetailScope: ArticleDetailComponent
    private lateinit var fragmentScope: ArticleDetailComponent.Fragment
    private var contentSubscription: Disposable? = null
    private var recommendationsSubscription: Disposable? = null
    /**
     * Set to true the first time the pager reports this page visible and never reset, so canScroll
     * stays true from then on.
     */
    private var hasBeenVisible = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        objectGraph = (activity as BaseTacoActivity).objectGraph
        val args = requireArguments()
        // The article argument is required: if it is missing, the !! throws, so instances are
        // meant to come from newInstance.
        val article = args.getParcelable<ArticleUi>("ARTICLE_KEY")!!
        // Bundle.getString with a default returns the default both when the key is absent and when
        // it maps to null, so newInstance(article) with no teadsTag falls back to
        // article.topicKey.
        val currentTacoKey = args.getString("TACO_KEY", article.topicKey)

        // setupScope must come first because the adapter built in setupLayoutManager reads
        // articleDetailScope and fragmentScope.teadsController. setupController must precede
        // subscribeToScope, which reads controller and its articleUi.
        setupScope(activity)
        setupLayoutManager(activity, article)
        setupController(savedInstanceState, article, currentTacoKey)
        subscribeToScope()
    }

    override fun onDestroyView() {
        // Disposing both streams stops clicks and recommendation reloads from reaching the adapter
        // once the view and its binding are gone.
        contentSubscription!!.dispose()
        recommendationsSubscription?.dispose()
        controller.release()
        advertController.loadAll()
        articleDetailContentAdapter.release()
        fragmentScope.adapterContentCache.invalidateAll()
        fragmentScope.teadsController.destroyAll()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        controller.onSaveInstanceState(outState)
    }

    override fun removeListener(scrollListener: RecyclerView.OnScrollListener) {
        // isAdded is tested first so that requireActivity, which throws when the fragment has no
        // activity, is reached only when it is safe to call. The listener is removed only while
        // the activity is not finishing and the view lifecycle is at least INITIALIZED.
        if (isAdded
            && !isActivityGone(requireActivity())
            && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
        ) {
            binding.recyclerView.removeOnScrollListener(scrollListener)
        }
    }

    override fun getLayoutManager(): LinearLayoutManager {
        // The cast holds because setupLayoutManager always installs a LinearLayoutManager.
        return binding.recyclerView.layoutManager as LinearLayoutManager
    }

    override fun showBackgroundImage(imageUrl: String) {
        val activity = requireActivity()
        if (isActivityGone(activity)) return
        // Gives the list an elevation over the background image before that image is added.
        setupRecyclerView()
        val imageView = createImageView(activity)
        // Index 0 places the image beneath the container's other children. Each call adds another
        // ImageView.
        binding.container.addView(imageView, 0)
        val requestManager = Glide.with(activity)
        // The URL is loaded with the blur transformations, plus a tint in night mode, and
        // cross-fades in once ready.
        requestManager.load(imageUrl)
            .transform(*createTransformations(activity))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    override fun closeScreen() {
        val activity = requireActivity()
        if (isActivityGone(activity)) return
        (activity as ArticleDetailView2).bindArticle(ArticleViewState.ErrorState.NoNetworkError)
    }

    override fun showContents(contents: List<Content>) {
        // Updates are dropped while the activity is finishing or the fragment is being removed or
        // detached, because the list is about to go away.
        if (isActivityGone(requireActivity()) || isRemoving || isDetached) {
            return
        }
        articleDetailContentAdapter.updateContent(contents)
        // The whole list is refreshed because updateContent may change any row.
        refreshAdapter()
    }

    fun notifyPayloadChanged(changePayload: Any?) {
        // Rebinds only the first row. The payload lets the adapter apply a partial update instead
        // of a full rebind.
        notifyItemChangedWithPayload(0, changePayload)
    }

    override fun isContentLoaded(): Boolean {
        return articleDetailContentAdapter.isLightContentLoaded()
    }

    override fun canScroll(): Boolean {
        return hasBeenVisible
    }

    override fun isSupportedRequest(requestPosition: Int): Boolean {
        // A request is supported only when its position is one of the adapter's Taboola rows.
        return articleDetailContentAdapter.isTaboolaPosition(requestPosition)
    }

    override fun isOptionEnabled(optionId: Int): Boolean {
        // The option id is checked as an adapter position, and it counts as enabled only when it
        // lands on a footer row.
        return articleDetailContentAdapter.isFooterPosition(optionId)
    }

    override fun getContent(): Content? {
        return articleDetailContentAdapter.getLightContent()
    }

    fun getHostActivity(): Activity? {
        return activity
    }

    override fun showWebView() {
        if (isActivityGone(requireActivity()) || isRemoving || isDetached) {
            return
        }
        // Drops the native content rows so the list no longer shows them, then refreshes every
        // row.
        articleDetailContentAdapter.clearContent()
        refreshAdapter()
    }

    override fun addListener(scrollListener: RecyclerView.OnScrollListener) {
        // This has no lifecycle guard, unlike removeListener, so callers must use it only while
        // the view exists.
        binding.recyclerView.addOnScrollListener(scrollListener)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            hasBeenVisible = true
        }
    }

    private fun setupLayoutManager(activity: Activity, article: ArticleUi) {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter is created after the layout manager is set, and it needs both scopes that
        // setupScope built.
        articleDetailContentAdapter = createContentAdapter(article, articleDetailScope)
        val recyclerView: RecyclerView = binding.recyclerView
        recyclerView.adapter = articleDetailContentAdapter
    }

    private fun setupScope(activity: Activity) {
        // Together with the cast on the objectGraph line, this requires the host to be both a
        // BaseTacoActivity and an ArticleDetailView2.
        articleDetailScope = ArticleDetailComponent.getComponent(activity as ArticleDetailView2, objectGraph)
        val cache = objectGraph
            .getDependency(ContentCache.Factory::class.java)
            .getCache()
        val privacyModule = objectGraph.getDependency(PrivacyModule::class.java)
        val analyticsModule = objectGraph.getDependency(AppComponent::class.java)
        // The Teads factory reuses the limiter from the activity-level component rather than
        // creating its own, and it reports ad events through the analytics component.
        val teadsController = TeadsAdvertFactory(
                articleDetailScope.teadsLimiter,
                privacyModule,
                AnalyticsAdListener(analyticsModule)
            )
        // The fragment scope holds a new click subject, which subscribeToScope listens to, along
        // with the Teads factory and the cache from the graph's ContentCache.Factory.
        fragmentScope = ArticleDetailComponent.Fragment(
            PublishSubject.create<ArticleDetailComponent.ArticleMediaItem>(),
            teadsController, cache
        )
    }

    private fun setupController(
        savedInstanceState: Bundle?,
        article: ArticleUi,
        topicKey: String
    ) {
        val scheduler = objectGraph.getDependency(SchedulerProvider::class.java)
        val articleContentDataStore = objectGraph.getDependency(ArticleContentDataStore::class.java)
        val formatter = OverflowContentFormatter(
            ResourceDimensionProvider(requireActivity()),
            objectGraph.getDependency(ScaledTextSizeProvider::class.java),
            SansSerifTypefaceProvider(requireActivity())
        )
        val articleLoadingInteractor = ArticleLoadingInteractor(
            topicKey,
            article, articleContentDataStore, scheduler, formatter
        )
        val tagTopicSaver = TagTopicSaver(objectGraph.getDependency(TacoHelper::class.java))
        controller = ArticleContentPresenter(
            this,
            objectGraph,
            scheduler,
            articleLoadingInteractor,
            tagTopicSaver
        )
        // The article is set before initialize, so restoring from savedInstanceState already has
        // the article and topic key.
        controller.setArticle(article, topicKey)
        controller.initialize(savedInstanceState)
        // The advert manager is built last, from the article id and its comma-joined tags.
        advertController = createAdvertController(article.id, article.commaTags)
    }

    private fun subscribeToScope() {
        // Every media item emitted on the scope's click subject is passed to an
        // ArticleClickHandler that wraps the presenter.
        contentSubscription = fragmentScope.clicks.subscribe(ArticleClickHandler(controller))
        // The recommendations row is bound again when the screen's load for this article answers.
        val shareUrl = controller.articleUi.shareUrl
        // Only emissions equal to this article's share URL pass the filter. Each position the
        // adapter reports as a Taboola row is then rebound with a null payload. For example, with
        // 12 items of which rows 5 and 9 are Taboola rows, notifyItemChanged is called for 5 and
        // then 9.
        recommendationsSubscription = (requireActivity() as ArticleDetailView2).contentPresenter.loaded
            .filter { it == shareUrl }
            .subscribe {
                (0 until articleDetailContentAdapter.itemCount)
                    .filter { articleDetailContentAdapter.isTaboolaPosition(it) }
                    .forEach { notifyItemChangedWithPayload(it, null) }
            }
    }

    private fun setupRecyclerView() {
        // A BOUNDS outline gives the elevated list a shadow shape, so it reads as lying above the
        // background image.
        binding.recyclerView.outlineProvider = ViewOutlineProvider.BOUNDS
        binding.recyclerView.elevation = resources.getDimensionPixelSize(R.dimen.article_detail_recyclerview_elevation).toFloat()
    }

    // The background is always blurred; in night mode it is tinted first.
    private fun createTransformations(activity: Activity): Array<BitmapTransformation> {
        return if (activity.isNightMode()) {
            arrayOf<BitmapTransformation>(createColorOverlay(activity), createBlurTransformation())
        } else {
            arrayOf<BitmapTransformation>(createBlurTransformation())
        }
    }

    private fun createBlurTransformation(): BitmapTransformation {
        // Uses radius 25, and the bitmap is downsampled by a factor of 10 before blurring, which
        // keeps the blur cheap.
        return BlurTransformation(25, 10)
    }

    private fun createColorOverlay(activity: Activity): BitmapTransformation {
        return ColorFilterTransformation(ContextCompat.getColor(activity, R.color.colorSurfaceVariant))
    }

    private fun createImageView(context: Context): ImageView {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val imageView = ImageView(context)
        imageView.layoutParams = layoutParams
        imageView.adjustViewBounds = true
        // FIT_XY stretches the image to fill the whole container, ignoring its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView
    }

    private fun createAdvertController(articleId: String, allTags: String): ArticleAdvertManager {
        return ArticleAdvertManager(
            requireActivity(),
            articleId,
            createContentCallbacks(),
            objectGraph.getDependency(NetworkChecker::class.java),
            objectGraph.getDependency(AppComponent::class.java),
            objectGraph.getDependency(PrivacyModule::class.java),
            allTags
        )
    }

    private fun createContentCallbacks(): ArticleAdvertManager.AdapterDelegate {
        // Each property reads the adapter at the moment it is accessed, so the advert manager
        // always sees the current rows. currentContent and nextContent throw if the adapter has no
        // lead or detail content.
        return object : ArticleAdvertManager.AdapterDelegate {
            override val currentContent: Content
                get() = articleDetailContentAdapter.getLeadContent()!!

            override val adapter: ContentCache
                get() = fragmentScope.adapterContentCache

            override var currentIndex: Int
                get() = articleDetailContentAdapter.getLeadPosition()
                set(index) {
                    notifyItemInserted(index)
                }

            override val nextContent: Content
                get() = articleDetailContentAdapter.getDetailContent()!!

            override val nextIndex: Int
                get() = articleDetailContentAdapter.getDetailPosition()
        }
    }

    private fun createContentAdapter(article: ArticleUi, scope: ArticleDetailComponent): ArticleContentAdapter {
        val flavorConfig = objectGraph.getDependency(FlavorConfig::class.java)
        val remoteConfig = objectGraph.getDependency(RemoteConfig::class.java)
        // The page number defaults to 0 when no PAGE argument was set.
        val canLoadTeads = fragmentScope.teadsController.canLoad(requireArguments().getInt("PAGE"), article)
        return ArticleContentAdapter(
            requireContext(),
            flavorConfig,
            article,
            scope,
            fragmentScope,
            remoteConfig.getBoolean("enable_more_articles"),
            TaboolaConfigurator.isEnabled(),
            canLoadTeads
        )
    }

    /**
     * A null activity and a finishing activity are both treated as gone.
     */
    private fun isActivityGone(activity: Activity?) = activity == null || activity.isFinishing

    private fun refreshAdapter() {
        // Does nothing if no adapter is attached.
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun notifyItemChangedWithPayload(position: Int, changePayload: Any?) {
        binding.recyclerView.adapter?.notifyItemChanged(position, changePayload)
    }

    private fun notifyItemInserted(position: Int) {
        binding.recyclerView.adapter?.notifyItemInserted(position)
    }

    companion object {
        /**
         * The simple class name, used as a tag string for this fragment.
         */
        val tag: String = ArticleDetailFragment::class.java.simpleName

        fun newInstance(
            article: ArticleUi,
            teadsTag: String? = null,
            page: Int = 0
        ): ArticleDetailFragment {
            val fragment = ArticleDetailFragment()
            val arguments = Bundle()
            arguments.putParcelable(
                "ARTICLE_KEY",
                article as ArticleUi?
            )
            // A null teadsTag is stored as-is, and onViewCreated then falls back to the article's
            // topic key.
            arguments.putString(
                "TACO_KEY",
                teadsTag
            )
            // The article's page in the pager, which the in-read ad throttle takes.
            arguments.putInt("PAGE", page)
            fragment.arguments = arguments
            return fragment
        }
    }
}
