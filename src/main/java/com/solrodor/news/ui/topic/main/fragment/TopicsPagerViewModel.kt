/*
 * Holds the topics pager screen state and runs it as an MVI loop. Intents from the view and from
 * event-bus callbacks are merged, mapped to actions, turned into results by
 * TopicsPagerActionProcessor and folded by reduce into TopicsPagerViewState. Config and
 * selected-topic bus events feed an internal subject, so they reach the pipeline only while
 * bindIntents has connected it. The bus registration made in init is undone in onCleared, which
 * also disposes the intent subscription.
 */
package com.solrodor.news.ui.topic.main.fragment

import androidx.lifecycle.ViewModel
import com.solrodor.library.event.ConfigSuccessEvent
import com.solrodor.library.event.SelectedTopicsUpdatedEvent
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerAction.LoadTopics
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerAction.TopicChangedAction
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerIntent.InitialIntent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerIntent.SelectedTopicsUpdatedIntent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerIntent.TopicSelectedIntent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerIntent.UpdatedFromConfigIntent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerResult.LoadTopicsResult
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerResult.LoadTopicsResult.Success
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerResult.TopicChangedResult
import com.jaltevio.model.Taco
import com.jaltevio.mvi.GenericMviViewModel
import com.jaltevio.shared.EventBus
import com.jaltevio.shared.util.SchedulerProvider
import com.squareup.otto.Subscribe
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class TopicsPagerViewModel(
    private val actionProcessor: TopicsPagerActionProcessor,
    private val analyticsModule: AppComponent,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /**
     * Set by bindIntents and disposed on the next bind or in onCleared.
     */
    private var subscription: Disposable? = null

    private val intentToAction: Function<TopicsPagerIntent, TopicsPagerAction> = Function { intent ->
        mapIntentToAction(intent)
    }

    /**
     * Initial, config-update and selected-topics-update intents all become loads and differ only
     * in their flags. Only the initial one sets the flag that lets the processor open the first
     * topic, and only the selected-topics update sets selectedTopicsUpdated.
     */
    private fun mapIntentToAction(intent: TopicsPagerIntent): TopicsPagerAction {
        return when(intent) {
            is InitialIntent -> LoadTopics(true)
            is UpdatedFromConfigIntent -> LoadTopics(false)
            is SelectedTopicsUpdatedIntent -> LoadTopics(false, selectedTopicsUpdated = true)
            is TopicSelectedIntent -> TopicChangedAction(intent.position, intent.topicKey, intent.topicName)
        }
    }

    /**
     * publish shares one subscription to the actions among the two type branches and the
     * unknown-action filter, so each branch sees each action once and the upstream is not
     * subscribed three times.
     */
    private val actionToResult: ObservableTransformer<TopicsPagerAction, TopicsPagerResult> = ObservableTransformer { actions ->
        actions.publish { action ->
            Observable.merge<TopicsPagerResult>(
                action.ofType(LoadTopics::class.java).compose(actionProcessor.unwrapLoadTopicsTransformer()),
                action.ofType(TopicChangedAction::class.java).compose(actionProcessor.unwrapTopicChangedTransformer())
            )
                .mergeWith(unknownActionErrors(action))
        }
    }

    /**
     * Any action of neither type becomes an error that terminates the merged result stream;
     * mapIntentToAction produces only those two types.
     */
    private fun unknownActionErrors(actions: Observable<TopicsPagerAction>): Observable<TopicsPagerResult> {
        return actions.filter(::isUnknownAction)
                .flatMap { action -> unknownActionError(action) }
    }

    private fun isUnknownAction(action: TopicsPagerAction): Boolean {
        return (action !is LoadTopics) && (action !is TopicChangedAction)
    }

    private fun unknownActionError(action: TopicsPagerAction): Observable<TopicsPagerResult> {
        return Observable.error<TopicsPagerResult>(IllegalArgumentException("Unknown Action type: $action"))
    }

    /**
     * Receives the bus-driven intents; a PublishSubject keeps nothing, so events posted while no
     * binding exists are lost.
     */
    private val intents: PublishSubject<TopicsPagerIntent> = PublishSubject.create<TopicsPagerIntent>()
    private val reducer: BiFunction<TopicsPagerViewState, TopicsPagerResult, TopicsPagerViewState> = BiFunction(::reduce)
    private val viewModel: GenericMviViewModel<TopicsPagerIntent, TopicsPagerAction, TopicsPagerResult, TopicsPagerViewState> = GenericMviViewModel(
        InitialIntent::class.java, intentToAction, actionToResult, ::initialState, reducer)

    private fun initialState(): TopicsPagerViewState {
        return TopicsPagerViewState.initialState()
    }

    /**
     * Each branch copies the previous state and clears listUpdated and resetPosition unless the
     * result sets them, so a flag is true only in the state right after the Success that raised
     * it. listUpdated uses list equality: previous [A, B] and new [A, B] give false, while new [A,
     * B, C] gives true.
     */
    private fun reduce(previousState: TopicsPagerViewState, result: TopicsPagerResult): TopicsPagerViewState {
        return when (result) {
            is LoadTopicsResult -> when (result) {
                is Success -> previousState.copy(
                        loading = false,
                        topics = result.topics,
                        position = result.position,
                        error = null,
                        listUpdated = previousState.topics != result.topics,
                        resetPosition = result.resetPosition)
                // Loading and Error keep the previous topics and position, so the pager is not
                // emptied during a reload or a failure. An error stays in the state until a later
                // Success clears it, since a topic change does not touch it.
                LoadTopicsResult.Loading -> previousState.copy(
                        loading = true,
                        listUpdated = false,
                        resetPosition = false
                )
                is LoadTopicsResult.Error -> previousState.copy(
                        loading = false,
                        error = result.t,
                        listUpdated = false,
                        resetPosition = false
                )
            }
            is TopicChangedResult -> previousState.copy(position = result.position, listUpdated = false,
                    resetPosition = false)
        }
    }

    init {
        // Registers the @Subscribe methods below with the Otto bus; onCleared must unregister
        // them, or the bus would keep a reference to a cleared view model and keep delivering to
        // it.
        EventBus.bus.register(this)
    }

    /**
     * Disposing the previous connection first keeps a single live pipeline; each re-bind feeds the
     * new view's intents together with the same bus subject.
     */
    fun bindIntents(intents: Observable<TopicsPagerIntent>) {
        val allIntents = intents.mergeWith(this.intents)
        subscription?.dispose()
        subscription = viewModel.connectIntents(allIntents)
    }

    fun getViewStates(): Observable<TopicsPagerViewState> {
        return viewModel.viewStates
    }

    /**
     * Logs on the caller's thread, then sends the analytics event on the background scheduler
     * without waiting for it to finish.
     */
    fun onTopicOpened(taco: Taco) {
        Timber.d("Tracked topic open: ${taco.key}")

        Completable.fromAction { trackTopicOpen(taco) }
            .subscribeOn(schedulerProvider.background())
            .subscribe()
    }

    private fun trackTopicOpen(taco: Taco) {
        analyticsModule.analyticsSink().onTopicOpened(taco.key, taco.name)
    }

    override fun onCleared() {
        EventBus.bus.unregister(this)

        // Dispose the subscription to the intents
        subscription?.dispose()
    }

    // Subscribe to event bus

    @Subscribe
    fun onTacosListUpdated(@Suppress("UNUSED_PARAMETER") event: ConfigSuccessEvent) {
        // Otto dispatches by parameter type, so the two same-named handlers are told apart by
        // their event class; this one triggers a reload without the selected-topics flag.
        intents.onNext(UpdatedFromConfigIntent)
    }

    @Subscribe
    fun onTacosListUpdated(@Suppress("UNUSED_PARAMETER") event: SelectedTopicsUpdatedEvent) {
        // Triggers a reload flagged as a selected-topics update.
        intents.onNext(SelectedTopicsUpdatedIntent)
    }
}
