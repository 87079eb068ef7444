package com.solrodor.news.features.podcasts;

import app.podcasts.playback.ui.UpdateManagerWrapper;

import com.solrodor.library.data.network.UpdateManager;

/**
 * Refreshes a podcast topic through the app's update manager.
 */
public class PodcastPlaybackDefaults implements UpdateManagerWrapper {
  @Override
  public void refresh(String topic) {
    UpdateManager.INSTANCE.refreshTaco(topic);
  }
}
