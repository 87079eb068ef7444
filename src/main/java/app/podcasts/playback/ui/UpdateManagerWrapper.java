package app.podcasts.playback.ui;

/**
 * Asks the content layer to fetch a topic again.
 */
public interface UpdateManagerWrapper {
  void refresh(String topic);
}
