/*
 * Builds ObservableTransformers that turn inputs into results. Each subscription emits a loading
 * result first, then the result for each input. The first error is turned into one error result.
 * syncProcessor wraps a plain function into a one-item observable and hands it to asyncProcessor,
 * which wraps buildLoadingPipeline. The upstream is subscribed on the I/O scheduler, and results
 * are delivered on the UI scheduler.
 */
package com.jaltevio.mvi

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.functions.Function

/**
What this class provides is:

- Observable Transformer
- Maps any object of Any Type and return Any Result (Actions)
- If any error happens, wraps into an equivalent Error to the given input Action (Result)
- Keep tracks of request's initial state (Loading Result)

 */
object RequestTransformers {

    private fun <Input : Any, Content> mapToJustResult(
        success: Function<Input, Content>,
        input: Input
    ): Observable<Content> {
        // success.apply runs inside flatMap, so an exception it throws becomes a stream error that
        // onErrorReturn maps to an error result.
        return Observable.just(success.apply(input))
    }

    private fun <Result, Loading : Result, Content : Result, Error : Result, Input>
            buildLoadingPipeline(
        success: Function<Input, ObservableSource<Content>>,
        resultType: Class<Result>,
        error: Function<Throwable, Error>,
        ioScheduler: Scheduler,
        uiScheduler: Scheduler,
        loading: Loading,
        upstream: Observable<Input>
    ): Observable<Result> {
        // onErrorReturn ends the stream after one error result, so inputs after a failure are not
        // processed. cast fails with a ClassCastException if a content value is not a resultType,
        // and that failure also becomes an error result. startWith emits loading on the
        // subscribing thread before the upstream is subscribed. For example, inputs a and b give
        // Loading, Content(a), Content(b); if b fails, they give Loading, Content(a), Error.
        return upstream
            .flatMap(success)
            .cast(resultType)
            .onErrorReturn(error)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .startWith(loading)
    }

    fun <Result, Loading : Result, Content : Result, Error : Result, Input : Any>
            syncProcessor(
        clazz: Class<Result>,
        loading: Loading,
        success: Function<Input, Content>,
        error: Function<Throwable, Error>,
        ioScheduler: Scheduler,
        uiScheduler: Scheduler
    ): ObservableTransformer<Input, Result> {
        // Every synchronous result travels the same loading and error path as asynchronous work.
        return asyncProcessor(
            clazz,
            loading,
            { input -> mapToJustResult(success, input) },
            error,
            ioScheduler,
            uiScheduler
        )
    }

    fun <Result, Loading : Result, Success : Result, Error : Result, Input>
            asyncProcessor(
        resultType: Class<Result>,
        loading: Loading,
        success: Function<Input, ObservableSource<Success>>,
        error: Function<Throwable, Error>,
        ioScheduler: Scheduler,
        uiScheduler: Scheduler
    ): ObservableTransformer<Input, Result> {
        // A fresh pipeline is built for each subscription to the transformed stream, so loading is
        // emitted once per subscription, not once per input.
        return ObservableTransformer { upstream ->
            buildLoadingPipeline(
                success,
                resultType,
                error,
                ioScheduler,
                uiScheduler,
                loading,
                upstream
            )
        }
    }
}
