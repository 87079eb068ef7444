/*
 * Keeps one Guava cache per registered type id, keyed by Content, for storing and fetching values
 * per content item. Reads on an unregistered id return null and writes do nothing. invalidateAll
 * empties and drops every cache, so each type must be registered again afterwards.
 */
package com.solrodor.news.ui.article.fragment.articlecontent

import androidx.collection.ArrayMap
import com.google.common.cache.Cache
import com.jaltevio.model.Content

class ContentCache {

    private val caches = ArrayMap<Int, Cache<Content, Any>>()

    @Suppress("UNCHECKED_CAST")
    private fun <T:Any> getCache(id:Int):Cache<Content,T>? = caches[id] as Cache<Content, T>?

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> registerCache(cacheableContentDetails: CacheFactory<T>) {
        // Registering an id twice keeps the first cache and ignores the new factory.
        if (caches.containsKey(cacheableContentDetails.typeId)) {
            return
        }
        caches[cacheableContentDetails.typeId] = cacheableContentDetails.createCache() as Cache<Content, Any>
    }

    fun invalidateAll() {
        if (caches.isEmpty()) {
            return
        }
        for (cache in caches.values) {
            cache.invalidateAll()
        }
        caches.clear()
    }

    fun <T:Any> getCachedContent(id:Int, content:Content): T? = getCache<T>(id)?.getIfPresent(content)

    fun <T:Any> putCachedContent(id:Int, contentKey:Content, value: T?) {
        val cache = getCache<T>(id) ?: return
        // A null value removes the entry.
        if (value == null) cache.invalidate(contentKey) else cache.put(contentKey, value)
    }

    interface CacheFactory<T:Any> {
        val typeId : Int
        fun createCache():Cache<Content,T>
    }

    interface Factory {
        fun getCache() : ContentCache
    }
}
