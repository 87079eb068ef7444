/*
 * Builds a new list on each call holding two pool settings, half and full width, both created with
 * 15.
 */
package com.solrodor.news.teaser

object TeaserSpanConfig {
    @JvmStatic
    fun getTeaserSpans(): List<RecycledViewPoolConfig> {
        val half = RecycledViewPoolConfig(1, 15)
        val fullWidth = RecycledViewPoolConfig(2, 15)
        return listOf(half, fullWidth)
    }
}
