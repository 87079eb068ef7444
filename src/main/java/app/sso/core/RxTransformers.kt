/*
 * Supplies RxJava transformers that keep the item type, one each for Observable, Maybe and Single
 * streams, for use with compose.
 */
package app.sso.core

import io.reactivex.ObservableTransformer
import io.reactivex.MaybeTransformer
import io.reactivex.SingleTransformer

interface RxTransformers {
    fun <T> observableTransformer(): ObservableTransformer<T, T>
    fun <T> maybeTransformer(): MaybeTransformer<T, T>
    fun <T> singleTransformer(): SingleTransformer<T, T>
}
