/*
 * Shows topics in a ViewPager and runs an MVI loop with an activity-scoped TopicsPagerViewModel.
 * In onViewCreated it builds the adapter, hands the pager to the host activity, sends view states
 * to render and binds the merged intent stream. Intents are a one-off initial intent plus intents
 * pushed through a PublishSubject when a page is selected. render skips work when the activity is
 * finished or the state has an error, reloads the adapter when it is empty or the state says the
 * list changed, and then resets or moves the current page. The page listener is added in onStart
 * and removed in onStop.
 */
package com.solrodor.news.ui.topic.main.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.solrodor.news.ui.view.CacheableFragmentStatePagerAdapter
import com.solrodor.news.utils.ViewModelFactory
import com.jaltevio.corkbeo.R
import com.jaltevio.model.Taco
import com.jaltevio.sharedui.ext.isActivityFinished

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class TopicsPagerFragment : Fragment() {

    /**
     * Looks up the view on every access; before onCreateView or after the view is gone, the null
     * result fails the cast and throws.
     */
    private val pager: ViewPager
        get() = view?.findViewById<View>(R.id.topics_pager_root) as ViewPager

    /**
     * A PublishSubject emits only to current subscribers, so an intent sent before bindIntents
     * subscribes is dropped.
     */
    private val intentsSubject: PublishSubject<TopicsPagerIntent> = PublishSubject.create<TopicsPagerIntent>()

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * (Lazy) Do not initialise view model until requested.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {

        // Scoping to the activity means the same view model instance serves this fragment across
        // view recreation; context!! throws if the fragment is not attached.
        requireActivity().let {
            val factory = ViewModelFactory.getInstance(
                context?.applicationContext!!
            )

            ViewModelProvider(it, factory).get(
                TopicsPagerViewModel::class.java
            )
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): TopicsPagerFragment = TopicsPagerFragment()
    }

    /**
     * Assigned in setupPager, so render and emitTopicSelected must not run before onViewCreated.
     */
    private lateinit var tacosPagerAdapter: TacosPagerAdapter

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private var parentActivity: ParentActivity? = null

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun createTopicSelectedIntent(position: Int): TopicsPagerIntent.TopicSelectedIntent {
        val currentTaco = tacosPagerAdapter.tacoAt(position)
        return TopicsPagerIntent.TopicSelectedIntent(position, currentTaco.key, currentTaco.name)
    }

    private fun getCacheablePagerAdapter(): CacheableFragmentStatePagerAdapter {
        return pager.adapter as CacheableFragmentStatePagerAdapter
    }

    /**
     * Returns null when the current index is outside the adapter, for example index 0 when the
     * adapter is still empty.
     */
    private fun getCurrentTaco(): Taco? {
        val currentIndex = pager.currentItem

        if (currentIndex >= 0 && currentIndex < tacosPagerAdapter.count) {
            return tacosPagerAdapter.tacoAt(currentIndex)
        }

        return null
    }

    // region MVI

    fun intents(): Observable<TopicsPagerIntent> {
        // The initial intent emits at once on subscription; the other two sources emit only when
        // something calls onNext on the subject.
        return Observable.mergeArray(
            initialIntent(),
            updatedConfigIntent(),
            topicSelectedIntent()
        )
    }

    fun render(state: TopicsPagerViewState) {

        if (activity.isActivityFinished()) {
            Timber.d("Activity is null or finishing, so stop now.")
            return
        }

        // An error state is only logged, and the pager and adapter keep what they showed before.
        state.error?.let {
            Timber.w(it)
            return
        }

        // Topics are loaded when the adapter is empty or the state flags a list update, so
        // ordinary position changes do not reset the pages.
        if (tacosPagerAdapter.count == 0 || state.listUpdated) {
            tacosPagerAdapter.setTopics(state.topics)
        }

        // A reset jumps to page 0 without animation and then clears the adapter's cache. Otherwise
        // the pager scrolls smoothly, but only when it is not already on the state's position.
        if (state.resetPosition) {
            pager.setCurrentItem(0, false)

            getCacheablePagerAdapter().clearCache()
        } else if (pager.currentItem != state.position) {
            pager.setCurrentItem(state.position, true)
        }
    }

    private fun initialIntent(): Observable<TopicsPagerIntent> {
        return Observable.just(TopicsPagerIntent.InitialIntent)
    }

    private fun updatedConfigIntent(): Observable<TopicsPagerIntent> {
        // The check uses identity, which works because UpdatedFromConfigIntent is a singleton
        // object.
        return intentsSubject.filter { it === TopicsPagerIntent.UpdatedFromConfigIntent }
    }

    // endregion

    private fun emitTopicSelected(position: Int) {
        // Guards tacoAt from being called with any position while the adapter has no topics.
        if (tacosPagerAdapter.count <= 0) {
            return
        }

        intentsSubject.onNext(
            createTopicSelectedIntent(
                position
            )
        )
    }

    private fun setupPager() {
        // Uses the child fragment manager because the pages are fragments nested in this one.
        tacosPagerAdapter = TacosPagerAdapter(childFragmentManager)

        pager.adapter = tacosPagerAdapter

        // The !! relies on onAttach having already run, which the fragment lifecycle guarantees
        // before onViewCreated.
        parentActivity!!.attachPager(pager)
    }

    private fun subscribeToViewModel() {
        // The subscription is added to disposables, so onDestroyView ends it together with the
        // view.
        addDisposable(
            viewModel.getViewStates()
                .subscribe(::render)
        )

        viewModel.bindIntents(intents())
    }

    private fun topicSelectedIntent(): Observable<TopicsPagerIntent> {
        return intentsSubject.filter { it is TopicsPagerIntent.TopicSelectedIntent }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement ParentActivity fails right away with
        // IllegalStateException.
        parentActivity = context as? ParentActivity ?: throw IllegalStateException(
            "$context must implement ParentActivity"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_topics_pager, container, false)
    }

    override fun onDestroyView() {
        // clear() disposes the subscriptions but keeps the composite usable, so a recreated view
        // can add new ones.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

        parentActivity = null
    }

    override fun onStart() {
        super.onStart()

        pager.addOnPageChangeListener(pageChangeListener)

        // Each time the fragment starts, the topic currently shown is reported to the view model,
        // if there is one.
        getCurrentTaco()?.let(viewModel::onTopicOpened)
    }

    override fun onStop() {
        pager.removeOnPageChangeListener(pageChangeListener)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set up the pager in the view
        setupPager()

        subscribeToViewModel()
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, pos: Float, posOffsetPixels: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageSelected(position: Int) {
            emitTopicSelected(position)
        }
    }

    /**
     * Must be implemented by the host activity; it receives the pager once the adapter is set.
     */
    interface ParentActivity {
        fun attachPager(pager: ViewPager)
    }
}
