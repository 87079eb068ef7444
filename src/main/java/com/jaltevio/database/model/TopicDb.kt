package com.jaltevio.database.model

/**
 * A row of the topics table. groupKey is null for topics the user adds (authors, tags), which
 * have no ad settings.
 */
data class TopicDb(
    val key: String,
    val name: String?,
    val groupKey: String?,
    val type: String?,
    val category: String?,
    val url: String?,
    val icon: String?,
    val count: Int,
    val deprecated: Boolean,
    val selected: Boolean,
    val deviceType: String?,
    val adId: String? = null,
    val adSlot: String? = null,
    val adFirstPosition: Int = 0,
    val adInterval: Int = 0
)
