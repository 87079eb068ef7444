package com.jaltevio.database

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * Values read from the database once and kept until invalidated. getObjectObservable emits the
 * current value and again after each invalidation of its key.
 */
abstract class CachedDataStore<K : Any, V : Any> {

    private val cache = ConcurrentHashMap<K, V>()
    private val invalidations = PublishSubject.create<K>()

    protected abstract fun readFromDatabase(key: K): V

    fun read(key: K): V = cache.getOrPut(key) { readFromDatabase(key) }

    /** The values read so far, by key. */
    protected fun readValues(): Map<K, V> = HashMap(cache)

    fun load(key: K): Single<V> = Single.fromCallable { read(key) }

    fun getObjectObservable(key: K): Observable<V> =
        invalidations.filter { it == key }
            .startWith(key)
            .map { read(it) }

    fun invalidate(key: K) {
        cache.remove(key)
        invalidations.onNext(key)
    }

    fun invalidate() {
        val keys = cache.keys.toList()
        cache.clear()
        keys.forEach { invalidations.onNext(it) }
    }
}
