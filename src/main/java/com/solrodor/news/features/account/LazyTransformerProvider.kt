package com.solrodor.news.features.account

import app.sso.core.RxTransformers
import com.solrodor.library.ObjectGraph
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.a0
import io.reactivex.o_2
import io.reactivex.v

internal class LazyTransformerProvider(private val objectGraph: ObjectGraph) : RxTransformers {
    /**
     * The SchedulerProvider lookup waits until the first transformer is requested, so it may be
     * registered after construction.
     */
    private val providerLazy = lazy { objectGraph.getDependency(SchedulerProvider::class.java) }

    private val provider by providerLazy

    /**
     * Every transformer call reuses the one resolved provider.
     */
    override fun <T : Any> singleTransformer(): a0<T, T> = provider.a()

    override fun <T : Any> maybeTransformer(): v<T, T> = provider.b()

    override fun <T : Any> observableTransformer(): o_2<T, T> = provider.c()
}
