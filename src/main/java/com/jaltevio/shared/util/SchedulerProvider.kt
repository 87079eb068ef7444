package com.jaltevio.shared.util

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers the app runs its work on, in one place so tests can swap them.
 */
interface SchedulerProvider {
    fun io(): Scheduler

    fun ui(): Scheduler

    fun background(): Scheduler

    /** One thread: work handed to it runs in the order it was handed over. */
    fun sequential(): Scheduler

    /** Subscribes on io and delivers on the main thread. */
    fun <T> singleTransformer(): SingleTransformer<T, T>

    fun <T> observableTransformer(): ObservableTransformer<T, T>

    class DefaultSchedulerProvider : SchedulerProvider {
        private val sequential: Scheduler = Schedulers.single()

        override fun io(): Scheduler = Schedulers.io()

        override fun ui(): Scheduler = AndroidSchedulers.mainThread()

        override fun background(): Scheduler = Schedulers.computation()

        override fun sequential(): Scheduler = sequential

        override fun <T> singleTransformer(): SingleTransformer<T, T> =
            SingleTransformer { it.subscribeOn(io()).observeOn(ui()) }

        override fun <T> observableTransformer(): ObservableTransformer<T, T> =
            ObservableTransformer { it.subscribeOn(io()).observeOn(ui()) }
    }
}
