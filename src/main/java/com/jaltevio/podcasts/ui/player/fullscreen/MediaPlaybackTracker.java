/*
 * Connects to PodcastsService through a MediaBrowserCompat, attaches a MediaControllerCompat to
 * the host Activity and forwards metadata, playback state and an estimated position to a
 * MediaStateListener. Calls must run createBrowser, then connectBrowser, which leads through
 * onConnected to connectSession; disconnectBrowser undoes that, and release ends the timer for
 * good. The latest state is kept so that a once-a-second tick can extrapolate the position between
 * state updates. The tick is scheduled on a background executor and posted back through a Handler.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import timber.log.Timber;
import android.app.Activity;
import android.content.ComponentName;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.jaltevio.podcasts.service.PodcastsService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Handles connection to {@link PodcastsService} via {@link MediaBrowserCompat}.
 * It also tracks the progress of the playback and sends update events.
 */
public class MediaPlaybackTracker {
  /**
   * Tied to the looper of the thread that constructs the tracker, so ticks reach the listener on
   * that thread, not on the executor's.
   */
  private final Handler handler = new Handler();
  private final Activity activity;
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
  private final MediaStateListener listener;
  private ScheduledFuture<?> progressTask;
  private PlaybackStateCompat playbackState;
  private MediaBrowserCompat browser;

  MediaPlaybackTracker(Activity activity, MediaStateListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  public void createBrowser() {
    this.browser = new MediaBrowserCompat(this.activity,
        new ComponentName(this.activity, PodcastsService.class),
        connectionCallback,
        null);
  }

  /**
   * After shutdown, startProgressUpdates schedules nothing because the executor reports itself
   * shut down.
   */
  public void release() {
    stopProgressUpdates();
    executor.shutdown();
  }

  /**
   * Attaching the controller to the Activity lets the presenter and disconnectBrowser fetch it
   * later. Nothing is dispatched while the session has no metadata. For BUFFERING,
   * dispatchPlaybackState stops the ticks and the check below restarts them.
   */
  private void connectSession(MediaSessionCompat.Token token) throws RemoteException {
    MediaControllerCompat controller = new MediaControllerCompat(activity, token);
    MediaControllerCompat.setMediaController(activity, controller);
    controller.registerCallback(controllerCallback);

    PlaybackStateCompat state = controller.getPlaybackState();
    MediaMetadataCompat metadata = controller.getMetadata();
    if (metadata != null) {
      dispatchMetadata(metadata);
      dispatchPlaybackState(state);
      updateProgress();
      // Keep the progress updating while playing or buffering.
      if  (state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING || state.getState() == PlaybackStateCompat.STATE_BUFFERING)) {
        startProgressUpdates();
      }
    }
  }

  private void dispatchMetadata(MediaMetadataCompat metadataMediaItem) {
    if (metadataMediaItem != null) {
      listener.onMetadataChanged(metadataMediaItem);
    }
  }

  private void dispatchPlaybackState(PlaybackStateCompat playbackState) {
    if (playbackState == null) {
      return;
    }
    // Stored before the switch so that a tick started here already reads the new state.
    this.playbackState = playbackState;
    switch (playbackState.getState()) {
      case PlaybackStateCompat.STATE_PLAYING:
        startProgressUpdates();
        break;
      case PlaybackStateCompat.STATE_BUFFERING:
      case PlaybackStateCompat.STATE_CONNECTING:
      case PlaybackStateCompat.STATE_STOPPED:
      case PlaybackStateCompat.STATE_PAUSED:
      case PlaybackStateCompat.STATE_NONE:
        stopProgressUpdates();
        break;
      default:
        Timber.d("Unhandled state %s", playbackState.getState());
    }
    listener.onPlaybackStateChanged(playbackState);
  }

  /**
   * Cancels any running tick first, so at most one repeating task exists; the first tick comes
   * after 100 ms and then one every 1000 ms.
   */
  public void startProgressUpdates() {
    stopProgressUpdates();
    if (!executor.isShutdown()) {
      progressTask = executor.scheduleAtFixedRate(new Runnable() {
        @Override
        public void run() {
          handler.post(progressUpdater);
        }
      }, 100, 1000, TimeUnit.MILLISECONDS);
    }
  }

  private final Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      updateProgress();
    }
  };

  /**
   * When playing, adds the elapsed time multiplied by the speed to the last reported position. For
   * example, position 30 000 ms, last update 5 000 ms ago and speed 1.0 give 35 000. In other
   * states the reported position is sent unchanged.
   */
  private void updateProgress() {
    if (playbackState == null) {
      return;
    }
    long currentPosition = playbackState.getPosition();
    if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
      // Estimate the current position from the time elapsed since the last
      // position update and the playback speed.
      int timeDelta = (int) (SystemClock.elapsedRealtime() -
          playbackState.getLastPositionUpdateTime());
      currentPosition += timeDelta * playbackState.getPlaybackSpeed();
    }
    listener.onProgressChanged((int) currentPosition);
  }

  public void connectBrowser() {
    if (browser != null) {
      browser.connect();
    }
  }

  public void disconnectBrowser() {
    if (browser != null) {
      browser.disconnect();
    }
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
    if (controller != null) {
      controller.unregisterCallback(controllerCallback);
    }
  }

  public void stopProgressUpdates() {
    if (progressTask != null) {
      // Passing false lets a tick that is already running finish; the field keeps the cancelled
      // future, which can be cancelled again without effect.
      progressTask.cancel(false);
    }
  }

  private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
      Timber.d("onPlaybackstate changed %s", state);
      dispatchPlaybackState(state);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
      dispatchMetadata(metadata);
    }
  };

  /**
   * Receives metadata, playback state and the playback position in milliseconds as computed by
   * updateProgress.
   */
  interface MediaStateListener {
    void onMetadataChanged(MediaMetadataCompat metadata);

    void onPlaybackStateChanged(PlaybackStateCompat playbackState);

    void onProgressChanged(int progressNoPlayPause);
  }

  /**
   * Only onConnected is handled; a RemoteException while building the controller is logged and
   * leaves the screen without updates.
   */
  private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
    @Override
    public void onConnected() {
      Timber.d("onConnected");
      try {
        connectSession(browser.getSessionToken());
      } catch (RemoteException e) {
        Timber.e(e, "could not connect media controller");
      }
    }
  };
}
