/*
 * Turns pager actions into results for the view model's pipeline. Load actions subscribe to the
 * stored selected-topic list and map each non-empty emission to a success result, while
 * topic-change actions record the selected position and log the opened topic. The two flows share
 * selectedPosition, so a later load reports the position last set by a topic change, or 0 before
 * any. Opening a topic records analytics first and then marks the key in the topic locker.
 */
package com.solrodor.news.ui.topic.main.fragment

import com.solrodor.library.data.network.UpdateManager
import com.solrodor.library.data.network.topic.TopicLocker
import com.solrodor.news.analytics.AppComponent
import com.jaltevio.database.TacosListDataStore
import com.jaltevio.model.Taco
import com.jaltevio.mvi.RequestTransformers
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class TopicsPagerActionProcessor(
    private val tacosListDataStore: TacosListDataStore,
    private val analyticsModule: AppComponent,
    private val topicLocker: TopicLocker,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler
) {

    /**
     * Written only by topicChangeAction and read by toSuccessResult; for example, after the user
     * selects position 2, a reload from a config update yields a Success carrying position 2.
     */
    private val selectedPosition: AtomicInteger = AtomicInteger()

    /**
     * switchMap disposes the previous load stream when a new LoadTopics arrives, so only one
     * data-store subscription is active at a time.
     */
    private val loadTopicsTransformer = ObservableTransformer<TopicsPagerAction.LoadTopics, TopicsPagerResult.LoadTopicsResult> { actions ->
        actions.switchMap { action ->
            observeSelectedTopics()
                .doOnNext(onTopicsLoaded(action))
                .compose<TopicsPagerResult.LoadTopicsResult>(
                    RequestTransformers.syncProcessor(
                        TopicsPagerResult.LoadTopicsResult::class.java,
                        TopicsPagerResult.LoadTopicsResult.Loading,
                        Function<List<Taco>, TopicsPagerResult.LoadTopicsResult> { topicsList ->
                            toSuccessResult(action, topicsList)
                        },
                        Function<Throwable, TopicsPagerResult.LoadTopicsResult> { throwable ->
                            toErrorResult(throwable)
                        },
                        ioScheduler,
                        uiScheduler
                    )
                )
        }
    }


    private val topicChangedTransformer = ObservableTransformer<TopicsPagerAction.TopicChangedAction, TopicsPagerResult.TopicChangedResult> { actions ->
        actions.switchMap(handleTopicChanged())

    }

    private fun handleTopicChanged(): Function<TopicsPagerAction.TopicChangedAction, Observable<out TopicsPagerResult.TopicChangedResult>> {
        // Each selection builds a one-item stream: subscribeOn moves the emission onto
        // ioScheduler, so runTopicChangeAction's side effects run there, and observeOn hands the
        // result to uiScheduler.
        return Function { action ->
            Observable.just(TopicsPagerResult.TopicChangedResult(action.position))
                .doOnNext { result ->
                    runTopicChangeAction(action, result)
                }
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
        }
    }

    private fun runTopicChangeAction(action: TopicsPagerAction.TopicChangedAction, result: TopicsPagerResult.TopicChangedResult) {
        topicChangeAction(action).run()
    }

    private fun openTopic(key: String, name: String) {
        analyticsModule.analyticsSink().onTopicOpened(key, name)
        topicLocker.setOpenedTopic(key)
    }

    /**
     * A new flag is made per LoadTopics action, so the first topic is opened at most once per
     * action even if the data store emits again; e.g. an initial load emitting [A, B] then [A, B,
     * C] opens A once, and non-initial loads open nothing.
     */
    private fun onTopicsLoaded(action: TopicsPagerAction.LoadTopics): Consumer<List<Taco>> {
        val opened = AtomicBoolean()
        return Consumer<List<Taco>> { topics ->
            if (action.isInitialIntent && !topics.isEmpty() && opened.compareAndSet(false, true)) {
                openTopic(topics[0].key, topics[0].name)
            }
        }
    }

    private fun topicChangeAction(action: TopicsPagerAction.TopicChangedAction): Action {
        return Action {
            selectedPosition.set(action.position)

            openTopic(action.topicKey, action.topicName)
        }
    }

    private fun toSuccessResult(action: TopicsPagerAction.LoadTopics, topics: List<Taco>): TopicsPagerResult.LoadTopicsResult.Success {
        // The position comes from the shared counter, not from the list, and selectedTopicsUpdated
        // from the action is passed through unchanged.
        return TopicsPagerResult.LoadTopicsResult.Success(topics, selectedPosition.get(), action.selectedTopicsUpdated)
    }

    private fun toErrorResult(throwable: Throwable): TopicsPagerResult.LoadTopicsResult.Error {
        return TopicsPagerResult.LoadTopicsResult.Error(throwable)
    }

    private fun refreshSelectedTacos() {
        UpdateManager.INSTANCE.refreshSelectedTacosIfOutdated()
    }

    /**
     * Logs an empty list and casts the stored list to topics.
     */
    private fun filterTopics(list: List<*>): List<Taco> {
        // An empty list is only logged here; hasTopics then drops it, so loads never produce a
        // Success with no topics.
        if (list.isEmpty()) Timber.e(EmptyTopicsException())
        // Because the parameter is List<*>, the cast is unchecked, and an element of another type
        // would fail only when it is later used as a Taco.
        @Suppress("UNCHECKED_CAST")
        return list as List<Taco>
    }

    /**
     * Since list was previously mapped with [filterTopics] it will not be null but it might be empty
     */
    private fun hasTopics(list: List<Taco>): Boolean {
        return list.isNotEmpty()
    }

    private fun observeSelectedTopics(): Observable<List<Taco>> {
        // Mapping before filtering means an empty emission is dropped, leaving the last Success in
        // place, and doOnSubscribe makes every load that switchMap starts request a refresh.
        return tacosListDataStore.getObjectObservable(TacosListDataStore.KEY_SELECTED_TACO_LIST)
            .map(::filterTopics)
            .filter(::hasTopics)
            .doOnSubscribe { refreshSelectedTacos() }
    }

    internal fun unwrapLoadTopicsTransformer(): ObservableTransformer<TopicsPagerAction.LoadTopics, TopicsPagerResult.LoadTopicsResult> {
        return loadTopicsTransformer
    }

    internal fun unwrapTopicChangedTransformer(): ObservableTransformer<TopicsPagerAction.TopicChangedAction, TopicsPagerResult.TopicChangedResult> {
        return topicChangedTransformer
    }
}
