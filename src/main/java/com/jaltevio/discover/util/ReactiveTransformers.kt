package com.jaltevio.discover.util

import app.DiscoverConfigHolder
import io.reactivex.a0
import io.reactivex.v

object ReactiveTransformers {
    /**
     * Reads the scheduler provider from DiscoverConfigHolder on every call, so the holder must be
     * set up first.
     */
    fun <T> observableTransformer(): v<T, T> =
        DiscoverConfigHolder.getInstance().schedulerProvider.observableTransformer()

    fun <T> singleTransformer(): a0<T, T> =
        DiscoverConfigHolder.getInstance().schedulerProvider.singleTransformer()

}
