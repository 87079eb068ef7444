/*
 * Turns a stream of intents into a stream of view states. Intents from connectIntents go into one
 * subject, and only the first initial intent is let through. Each intent is mapped to an action,
 * the action processor turns actions into results, and the reducer folds each result into the
 * state, starting from the default state. The chain is built and connected in init, so states are
 * computed even before anyone subscribes to viewStates. Every stage is logged through Timber.
 */
package com.jaltevio.mvi

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.Callable

class GenericMviViewModel<Intent : MviIntent, Action : MviAction, Result : MviResult, ViewState : MviViewState>(
    private val initialIntentClass: Class<out Intent>,
    private val actionToIntent: Function<Intent, Action>,
    private val actionProcessor: ObservableTransformer<Action, Result>,
    private val defaultViewState: Callable<ViewState>,
    private val reducer: BiFunction<ViewState, Result, ViewState>
) {
    /**
     * This is the single upstream of viewStates; every connected intent source feeds into it.
     */
    private val intentsSubject: PublishSubject<Intent>

    val viewStates: Observable<ViewState>

    init {
        intentsSubject = PublishSubject.create()
        // This must run after the subject is assigned, because buildViewStates reads
        // intentsSubject.
        this.viewStates = buildViewStates()
    }

    // Lets only the first initial intent through; every other intent passes unchanged.
    private fun shareIntents(intents: Observable<Intent>): Observable<Intent> {
        // publish shares one upstream subscription between both branches, so each intent is seen
        // once by each branch. For example, the intents Initial, A, Initial, B come out as
        // Initial, A, B.
        return intents.publish { shared: Observable<Intent> ->
            Observable.merge(
                shared.ofType(initialIntentClass).take(1),
                filterOut(shared, initialIntentClass)
            )
        }
    }

    private fun buildViewStates(): Observable<ViewState> {
        // defaultViewState.call() runs once, when the chain is built. autoConnect(0) subscribes at
        // once, so intents sent before any observer still advance the replayed state. The final
        // doOnNext sits after replay, so each subscriber logs the states it receives.
        return intentsSubject
            .compose(createIntentFilter())
            .doOnNext { logIntent(it) }
            .map(actionToIntent)
            .doOnNext { logAction(it) }
            .compose(actionProcessor)
            .doOnNext { logResult(it) }
            // Each result is folded into the previous state.
            .scan(defaultViewState.call(), reducer)
            // Unchanged states are not emitted again.
            .distinctUntilChanged()
            // The latest state is replayed to new subscribers and the stream starts at once.
            .replay(1)
            .autoConnect(0)
            .doOnNext { logViewState(it) }
    }

    private fun createIntentFilter(): ObservableTransformer<Intent, Intent> {
        return ObservableTransformer { observable: Observable<Intent> -> shareIntents(observable) }
    }

    private fun logAction(action: Action) {
        log("Action: $action")
    }

    private fun logIntent(intent: Intent) {
        log("Intent: $intent")
    }

    private fun logResult(result: Result) {
        log("Result: $result")
    }

    private fun logViewState(viewState: ViewState) {
        log("ViewState: $viewState")
    }

    /**
     * Each call attaches another intent source to the shared subject. The caller owns the returned
     * Disposable, and the view-state chain itself stays connected.
     */
    fun connectIntents(intents: Observable<Intent>): Disposable {
        return intents.subscribeWith(DisposableIntentObserver(intentsSubject))
    }

    companion object MviLogger {

        private fun log(message: String) {
            Timber.d(message)
        }

        /**
         * Subclasses of clazz are removed too, so they reach the pipeline only through the take(1)
         * branch.
         */
        private fun <T> filterOut(observable: Observable<T>, clazz: Class<*>): Observable<T> {
            return observable.filter { !clazz.isInstance(it) }
        }
    }
}
