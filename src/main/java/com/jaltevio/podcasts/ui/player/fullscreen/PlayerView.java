/*
 * Screen operations that PlayerPresenter calls to render the player and reach its host Activity;
 * durations and positions are in milliseconds, and an empty artwork URL means no remote image.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.app.Activity;
import android.graphics.Bitmap;

public interface PlayerView {

  void setControlsEnabled(boolean openedFromCard);

  void setSkipNextEnabled(boolean supportsNextPrevious);

  void setSkipPreviousEnabled(boolean supportsNextPrevious);

  void setDuration(int duration, String formatted);

  void setProgress(int position);

  void showMetadata(CharSequence title, CharSequence description, String formattedDate);

  void showError(String reason);

  void showLoading();

  void showPlayButton();

  void showPauseButton();

  Activity getHostActivity();

  void finish();

  void showStopButton();

  void showArtwork(String metadata, Bitmap mediaArt);
}
