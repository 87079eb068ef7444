/*
 * Mediates between the player view and MediaPlaybackTracker. Tracker callbacks become view
 * updates, and button and seek-bar actions become transport calls on the controller attached to
 * the host Activity. When the screen is opened from a card, openedFromCard mutes all tracker
 * callbacks and disables the secondary controls. This lasts until metadata for the same media id
 * arrives or the user presses play, which starts that item by id. open must run before onStart so
 * that the browser exists when it is connected.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.playback.PlaybackCallbacks;
import app.playback.images.ImageUrlFormatter;

import java.text.DateFormat;
import java.util.Date;

import timber.log.Timber;

public class PlayerPresenter {
  private final MediaPlaybackTracker tracker;
  /**
   * Item passed to open; its media id is compared with incoming metadata and used by
   * playFromMediaId.
   */
  private MediaDescriptionCompat mediaDescription;
  private final PlayerView view;
  private final ImageUrlFormatter linkResolver;
  private final PlaybackErrorFormatter errorFormatter;
  private final PlaybackCallbacks playback;
  private final DateFormat dateFormat;
  private boolean openedFromCard;

  private final MediaPlaybackTracker.MediaStateListener callback = new MediaPlaybackTracker.MediaStateListener() {

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
      if (metadata == null) {
        return;
      }

      // Metadata for the item this screen was opened with clears card mode and re-enables the
      // controls, since setControlsEnabled(false) enables them in the fragment.
      if (isSameMediaItem(metadata)) {
        openedFromCard = false;
        view.setControlsEnabled(false);
      }

      if (openedFromCard) {
        Timber.d("#onMetadataChanged: Opened from card, doing nothing");
        return;
      }

      // Duration arrives in milliseconds while formatElapsedTime takes seconds; for example, 3 725
      // 000 ms becomes 3725 s, shown as 1:02:05.
      int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
      String formatted = DateUtils.formatElapsedTime(duration / 1000);
      // Read with a custom key; a missing value reads as 0, which formats as the epoch date.
      long timestamp = metadata.getLong("__TIMESTAMP__");
      String formattedDate = dateFormat.format(new Date(timestamp));

      MediaDescriptionCompat description = metadata.getDescription();

      view.showMetadata(description.getTitle(),
          description.getDescription(),
          formattedDate);
      view.showArtwork(getArtworkUrl(description),
          description.getIconBitmap());
      view.setDuration(duration, formatted);
    }

    // True only when both the opened item and the metadata carry non-null, equal media ids.
    private boolean isSameMediaItem(MediaMetadataCompat metadata) {
      if (mediaDescription != null && mediaDescription.getMediaId() != null) {
        MediaDescriptionCompat metadataMediaDescription = metadata.getDescription();
        if (metadataMediaDescription == null) {
          return false;
        }

        String metadataMediaId = metadataMediaDescription.getMediaId();
        if (metadataMediaId == null) {
          return false;
        }

        return metadataMediaId.equals(mediaDescription.getMediaId());
      }
      return false;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
      Timber.d("#onStateChanged: %s", playbackState.getState());
      if (openedFromCard) {
        Timber.d("#onStateChanged: Opened from card, doing nothing");
        return;
      }
      // Maps each session state to one button look; ERROR shows the formatted message, and
      // unlisted states are only logged.
      switch (playbackState.getState()) {
        case PlaybackStateCompat.STATE_ERROR:
          view.showError(errorFormatter.getErrorMessage(playbackState));
          break;
        case PlaybackStateCompat.STATE_PLAYING:
          view.showPauseButton();
          break;
        case PlaybackStateCompat.STATE_BUFFERING:
        case PlaybackStateCompat.STATE_CONNECTING:
          view.showLoading();
          break;
        case PlaybackStateCompat.STATE_PAUSED:
          view.showPlayButton();
          break;
        case PlaybackStateCompat.STATE_STOPPED:
        case PlaybackStateCompat.STATE_NONE:
          view.showStopButton();
          break;
        default:
          Timber.d("Unhandled state %s", playbackState.getState());
      }
      // The skip buttons follow the session's advertised actions bitmask on every state change.
      long capabilities = playbackState.getActions();
      view.setSkipNextEnabled((capabilities & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0);
      view.setSkipPreviousEnabled((capabilities & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0);
    }

    @Override
    public void onProgressChanged(int progressNoPlayPause) {
      if (openedFromCard) {
        Timber.d("#onProgressChanged: Opened from card, doing nothing");
        return;
      }
      view.setProgress(progressNoPlayPause);
    }
  };

  PlayerPresenter(PlayerView view, ImageUrlFormatter linkResolver, PlaybackErrorFormatter errorFormatter, PlaybackCallbacks callbacks) {
    this.view = view;
    this.linkResolver = linkResolver;
    this.errorFormatter = errorFormatter;
    // The host Activity must already be available here, because the tracker builds its browser and
    // controller with it.
    this.tracker = new MediaPlaybackTracker(view.getHostActivity(), callback);
    this.playback = callbacks;
    this.dateFormat = DateFormat.getDateInstance();
  }

  /**
   * A missing or empty icon URI yields an empty string, which the view treats as no remote
   * artwork.
   */
  private String getArtworkUrl(MediaDescriptionCompat description) {
    Uri artUri = description.getIconUri();
    String artLink = artUri != null ? artUri.toString() : "";
    return TextUtils.isEmpty(artLink) ? "" : linkResolver.playerImageUrl(artLink);
  }

  public void open(MediaDescriptionCompat mediaDescription, boolean openedFromCard) {
    this.mediaDescription = mediaDescription;
    this.openedFromCard = openedFromCard;
    tracker.createBrowser();
    playback.play();

    // Shows the passed description at once with no date, so the published view stays hidden until
    // metadata arrives.
    view.showMetadata(mediaDescription.getTitle(), mediaDescription.getDescription(), null);
    view.showArtwork(getArtworkUrl(mediaDescription), mediaDescription.getIconBitmap());
    // True here disables the skip, seek and jump controls in the fragment, so a card-opened screen
    // starts with only play/pause active.
    view.setControlsEnabled(this.openedFromCard);
  }

  public void close() {
    tracker.release();
  }

  /**
   * Without an attached controller the screen closes. In card mode the first press starts the
   * opened item by media id instead of toggling. Otherwise PLAYING and BUFFERING pause, PAUSED and
   * STOPPED play, and any other state is only logged. The tick timer is switched along with the
   * command.
   */
  void onPlayOrPause() {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(view.getHostActivity());
    if (controller == null) {
      view.finish();
      return;
    }
    if (openedFromCard) {
      Timber.d("#onPlayOrPause: Opened from card, play from media id");
      openedFromCard = false;
      controller.getTransportControls().playFromMediaId(mediaDescription.getMediaId(), Bundle.EMPTY);
      view.setControlsEnabled(false);
      return;
    }
    PlaybackStateCompat currentState = controller.getPlaybackState();
    if (currentState != null) {
      MediaControllerCompat.TransportControls controls = controller.getTransportControls();
      switch (currentState.getState()) {
        case PlaybackStateCompat.STATE_PLAYING:
        case PlaybackStateCompat.STATE_BUFFERING:
          controls.pause();
          tracker.stopProgressUpdates();
          break;
        case PlaybackStateCompat.STATE_PAUSED:
        case PlaybackStateCompat.STATE_STOPPED:
          controls.play();
          tracker.startProgressUpdates();
          break;
        default:
          Timber.d("onClick with state %s", currentState.getState());
      }
    }
  }

  void onSkipBackward() {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(view.getHostActivity());
    if (controller == null) {
      return;
    }
    MediaControllerCompat.TransportControls controls = controller.getTransportControls();
    // Seeks 10 s back, clamped at zero; for example, 4 000 ms becomes -6 000 and is sent as 0.
    long currentPosition = controller.getPlaybackState().getPosition() - 10_000L;
    controls.seekTo(currentPosition < 0L ? 0L : currentPosition);
  }

  /**
   * Called while the user drags the seek bar, so ticks don't move the thumb under the finger.
   */
  void pauseProgress() {
    tracker.stopProgressUpdates();
  }

  void onSeek(int progress) {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(view.getHostActivity());
    if (controller != null) {
      controller.getTransportControls().seekTo(progress);
    }
    tracker.startProgressUpdates();
  }

  void onSkipForward() {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(view.getHostActivity());
    if (controller == null) {
      return;
    }
    long currentPosition = controller.getPlaybackState().getPosition();
    // Seeks 10 s forward from the last reported position.
    controller.getTransportControls().seekTo(currentPosition + 10_000L);
  }

  void onSkipNext() {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(view.getHostActivity());
    if (controller == null) {
      return;
    }
    controller.getTransportControls().skipToNext();
  }

  void onSkipPrevious() {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(view.getHostActivity());
    if (controller == null) {
      return;
    }
    controller.getTransportControls().skipToPrevious();
  }

  /**
   * Ties the browser connection to the fragment's started state; onStop disconnects and
   * unregisters the callback.
   */
  public void onStart() {
    tracker.connectBrowser();
  }

  public void onStop() {
    tracker.disconnectBrowser();
  }
}
