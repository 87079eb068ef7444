package com.jaltevio.database.dbhelper

/**
 * A row id with the prefix of its table ("ARTICLE_12"); the prefixed form keys the article
 * processing cache.
 */
data class CompositeId(@JvmField val id: Long, val prefix: String) {
    val prefixedId: String
        get() = prefix + id
}
