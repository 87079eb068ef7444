package com.solrodor.news.features.discovery

/**
 * The feature-discovery hints, each with the id FeatureManager knows it by.
 */
enum class ArticleBundleKey(val key: Int) {
    AUTHOR(1),
    ADD_TOPIC(2),
}
