package com.jaltevio.shared.util

import java.util.concurrent.ConcurrentHashMap

/**
 * An in-memory cache of values by key, kept for the life of the process.
 */
class ValueHolder<T : Any> {

    private val values = ConcurrentHashMap<String, T>()

    /** Stores the value, replacing any value stored under the key before. */
    fun put(key: String, value: T) {
        values[key] = value
    }

    /** The value stored under the key, or null when there is none. */
    operator fun get(key: String): T? = values[key]
}
