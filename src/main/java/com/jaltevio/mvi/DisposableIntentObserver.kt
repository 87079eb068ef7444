package com.jaltevio.mvi

import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject

/**
 * Forwards a view's intents into the view model's subject. The subject outlives the view, so the
 * end of one view's intents neither completes nor fails it.
 */
class DisposableIntentObserver<I>(private val subject: PublishSubject<I>) : DisposableObserver<I>() {

    override fun onNext(intent: I & Any) {
        subject.onNext(intent)
    }

    override fun onError(e: Throwable) {
        timber.log.Timber.e(e)
    }

    override fun onComplete() {
    }
}
