package com.jaltevio.shared.util

/**
 * A map from key to value whose entries are dropped once they are older than expiryMillis.
 */
class ExpiringCache<V>(private val expiryMillis: Long) {
    private class Entry<V>(val value: V, val storedAt: Long)

    private val entries = HashMap<String, Entry<V>>()

    @Synchronized
    operator fun get(key: String): V? {
        val entry = entries[key] ?: return null
        if (System.currentTimeMillis() - entry.storedAt > expiryMillis) {
            entries.remove(key)
            return null
        }
        return entry.value
    }

    @Synchronized
    operator fun set(key: String, value: V) {
        entries[key] = Entry(value, System.currentTimeMillis())
    }
}
