/*
 * Logs a playback error's code and message and returns one fixed localized message for display.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.content.res.Resources;
import android.support.v4.media.session.PlaybackStateCompat;

import app.podcasts.resources.R;

import timber.log.Timber;

/**
 * Turns playback errors into a message for the user.
 */

public class PlaybackErrorFormatter {
  private final Resources resources;

  public PlaybackErrorFormatter(Resources resources) {
    this.resources = resources;
  }

  /**
   * The code and message only reach the log; every error yields the same podcast_player_error
   * string.
   */
  private String formatError(int errorCode, CharSequence errorMessage) {
    Timber.d("Error: %s, %s", errorCode, errorMessage);
    return resources.getString(R.string.podcast_player_error);
  }

  public String getErrorMessage(PlaybackStateCompat playbackState) {
    return formatError(playbackState.getErrorCode(), playbackState.getErrorMessage());
  }
}
