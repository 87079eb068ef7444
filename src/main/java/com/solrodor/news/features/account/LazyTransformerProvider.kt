/*
 * Adapts the app's SchedulerProvider to the RxTransformers contract the SSO library expects.
 * Single and observable transformers delegate directly, while the maybe transformer subscribes on
 * io and observes on ui.
 */
package com.solrodor.news.features.account

import app.sso.core.RxTransformers
import com.solrodor.library.ObjectGraph
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.MaybeTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer

internal class LazyTransformerProvider(private val objectGraph: ObjectGraph) : RxTransformers {
    /**
     * Lazy, so the graph is queried on the first transformer request rather than when this object
     * is built.
     */
    private val providerLazy = lazy { objectGraph.getDependency(SchedulerProvider::class.java) }

    private val provider by providerLazy

    override fun <T> singleTransformer(): SingleTransformer<T, T> = provider.singleTransformer()

    override fun <T> maybeTransformer(): MaybeTransformer<T, T> =
        MaybeTransformer { it.subscribeOn(provider.io()).observeOn(provider.ui()) }

    override fun <T> observableTransformer(): ObservableTransformer<T, T> = provider.observableTransformer()
}
