package com.jaltevio.shared.util

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Ties a stream's subscriptions to a CompositeDisposable: each subscription is added to it, so
 * disposing the composite ends the stream with the screen's other subscriptions.
 */
object RxWrappedObservable {

    @JvmStatic
    fun <T> create(source: Observable<T>, disposables: CompositeDisposable): Observable<T> =
        source.doOnSubscribe { disposables.add(it) }
}
