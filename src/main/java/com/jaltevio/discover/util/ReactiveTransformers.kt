/*
 * Gives generic access to the Observable and Single transformers of the configured scheduler
 * provider. Each call reads DiscoverConfigHolder.config anew instead of caching it.
 */
package com.jaltevio.discover.util

import app.DiscoverConfigHolder
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer

object ReactiveTransformers {
    fun <T> observableTransformer(): ObservableTransformer<T, T> =
        DiscoverConfigHolder.config.schedulerProvider.observableTransformer()

    fun <T> singleTransformer(): SingleTransformer<T, T> =
        DiscoverConfigHolder.config.schedulerProvider.singleTransformer()

}
