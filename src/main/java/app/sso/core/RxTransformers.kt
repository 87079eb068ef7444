package app.sso.core

import io.reactivex.ObservableTransformer
import io.reactivex.a0
import io.reactivex.o_2

/**
 * Shared transformers that callers compose onto their streams, each keeping the element type
 * unchanged.
 */
interface RxTransformers {
    fun <T> observableTransformer(): ObservableTransformer<T, T>
    fun <T : Any> maybeTransformer(): o_2<T, T>
    fun <T : Any> singleTransformer(): a0<T, T>
}
