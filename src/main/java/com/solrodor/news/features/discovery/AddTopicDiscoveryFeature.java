package com.solrodor.news.features.discovery;

import android.app.Activity;

import app.feature.discovery.BaseFeature;
import app.feature.discovery.FeaturePrefs;

import com.solrodor.news.ui.topic.detail.TopicDetailActivity;

/**
 * The hint at the topic screen's add-topic button.
 */
public class AddTopicDiscoveryFeature extends BaseFeature {

  public AddTopicDiscoveryFeature(FeaturePrefs prefs) {
    super(ArticleBundleKey.ADD_TOPIC.getKey(), prefs);
  }

  /**
   * The activity must be a TopicDetailActivity. If its button is not there yet, the feature is
   * reset.
   */
  @Override
  public void show(Activity activity) {
    if (!((TopicDetailActivity) activity).showTopicMenuTooltip()) {
      super.resetFeature();
    }
  }
}
