/*
 * Forwards each playback callback to appComponent.playerControls(), fetching the controls anew on
 * every call rather than holding them. Each method maps to one controls method: play to
 * onPlayerOpened, pause to onCompleted, close to onSeek, seekTo to onPaused with the position, and
 * setBuffering to onStarted with its flag.
 */
package com.solrodor.news.features.topic;

import com.solrodor.news.analytics.AppComponent;

import app.playback.PlaybackCallbacks;

public class ReadingSettingsDelegate implements PlaybackCallbacks {

  private final AppComponent appComponent;

  public ReadingSettingsDelegate(AppComponent appComponent) {
    this.appComponent = appComponent;
  }

  @Override
  public void play() {
    appComponent.playerControls().onPlayerOpened();
  }

  @Override
  public void pause() {
    appComponent.playerControls().onCompleted();
  }

  @Override
  public void setBuffering(boolean isBuffering) {
    appComponent.playerControls().onStarted(isBuffering);
  }

  @Override
  public void skipNext() {
    appComponent.playerControls().onSkipNext();
  }

  @Override
  public void seekTo(int position) {
    appComponent.playerControls().onPaused(position);
  }

  @Override
  public void skipPrevious() {
    appComponent.playerControls().onSkipPrevious();
  }

  @Override
  public void close() {
    appComponent.playerControls().onSeek();
  }
}
