/*
 * Builds the map of discovery hints that FeatureManager looks up by id.
 */
package com.solrodor.news.features.discovery;

import androidx.collection.ArrayMap;

import app.feature.discovery.Feature;
import app.feature.discovery.FeaturePrefs;

/**
 * The feature-discovery hints FeatureManager can show, keyed by their ArticleBundleKey id.
 */
public final class DiscoveryFeatures {

  private DiscoveryFeatures() {
  }

  public static ArrayMap<Integer, Feature> createFeatures(FeaturePrefs prefs) {
    // Each call creates new feature objects sharing the given prefs; the map holds two entries,
    // under keys 1 (author) and 2 (add topic).
    final ArrayMap<Integer, Feature> features = new ArrayMap<>();
    features.put(ArticleBundleKey.AUTHOR.getKey(), new AuthorDiscoveryFeature(prefs));
    features.put(ArticleBundleKey.ADD_TOPIC.getKey(), new AddTopicDiscoveryFeature(prefs));
    return features;
  }
}
