/*
 * Pairs a teaser view type with a maximum view count.
 */
package com.solrodor.news.teaser

data class RecycledViewPoolConfig(val viewType: Int, val maxViews: Int)
