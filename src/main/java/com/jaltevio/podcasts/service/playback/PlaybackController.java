package com.jaltevio.podcasts.service.playback;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.playback.PlaybackCallbacks;
import app.podcasts.resources.R;

import com.jaltevio.podcasts.service.data.PodcastRepository;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Plays one episode at a time with the player from PlayerProvider and reports every change of
 * state to the service through PlaybackCallback.
 */
public class PlaybackController {

  public interface PlaybackCallback {
    void updateNotification();

    void onPlaybackPaused();

    void updatePlaybackState(PlaybackStateCompat playbackState);

    void onPlaybackResumed();
  }

  public static class PlaybackStatus {
    final int code;
    final String message;

    private PlaybackStatus(int code, String message) {
      this.code = code;
      this.message = message;
    }

    public static PlaybackStatus error(int code, String message) {
      return new PlaybackStatus(code, message);
    }
  }

  private PlaybackCallback callback;
  private final Resources resources;
  private final PodcastRepository repository;
  private final MetadataLoader metadataLoader;
  private final PlayerProvider playerProvider;
  private final PlaybackCallbacks analytics;
  private final SingleTransformer<Boolean, Boolean> transformer;

  private MediaPlayer player;
  private String currentMediaId;
  private int state = PlaybackStateCompat.STATE_NONE;
  private PlaybackStatus error;

  public PlaybackController(PlaybackCallback callback, Resources resources, PodcastRepository repository,
                            MetadataLoader metadataLoader, PlayerProvider playerProvider,
                            PlaybackCallbacks analytics, SingleTransformer<Boolean, Boolean> transformer) {
    this.callback = callback;
    this.resources = resources;
    this.repository = repository;
    this.metadataLoader = metadataLoader;
    this.playerProvider = playerProvider;
    this.analytics = analytics;
    this.transformer = transformer;
  }

  public MediaPlayer getPlayer() {
    return player;
  }

  public void setListener(PlaybackCallback callback) {
    this.callback = callback;
  }

  public MediaSessionCompat.Callback getSessionCallback() {
    return sessionCallback;
  }

  /**
   * A null status clears the error and shows the current state again. The notification is left
   * as it is.
   */
  public void setError(PlaybackStatus status) {
    this.error = status;
    if (callback != null) {
      callback.updatePlaybackState(buildState());
    }
  }

  public void onPlayerError() {
    Timber.e("Player error for %s", currentMediaId);
    releasePlayer();
    state = PlaybackStateCompat.STATE_ERROR;
    error = PlaybackStatus.error(PlaybackStateCompat.ERROR_CODE_APP_ERROR,
        resources.getString(R.string.podcast_player_error));
    publishState();
    if (callback != null) {
      callback.onPlaybackPaused();
    }
  }

  public void pause() {
    if (player == null || !player.isPlaying()) {
      return;
    }
    player.pause();
    analytics.pause();
    state = PlaybackStateCompat.STATE_PAUSED;
    publishState();
    if (callback != null) {
      callback.onPlaybackPaused();
    }
  }

  private void play() {
    if (player == null || state != PlaybackStateCompat.STATE_PAUSED) {
      return;
    }
    startPlayer();
  }

  private void startPlayer() {
    player.start();
    analytics.play();
    state = PlaybackStateCompat.STATE_PLAYING;
    error = null;
    publishState();
    if (callback != null) {
      callback.onPlaybackResumed();
    }
  }

  /**
   * The repository is loaded first when it is not yet.
   */
  private void playFromMediaId(String mediaId) {
    Single.<Boolean>create(emitter -> {
      if (repository.isLoaded()) {
        emitter.onSuccess(true);
      } else {
        repository.loadPodcasts(emitter::onSuccess);
      }
    })
        .compose(transformer)
        .subscribe(loaded -> startMedia(mediaId), Timber::e);
  }

  private void startMedia(String mediaId) {
    MediaMetadataCompat metadata = metadataLoader.load(mediaId);
    if (metadata == null) {
      return;
    }
    releasePlayer();
    currentMediaId = mediaId;
    error = null;
    player = playerProvider.createPlayer();
    player.setOnPreparedListener(mp -> startPlayer());
    player.setOnCompletionListener(mp -> onCompletion());
    player.setOnErrorListener((mp, what, extra) -> {
      onPlayerError();
      return true;
    });
    try {
      player.setDataSource(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
    } catch (IOException | RuntimeException e) {
      Timber.e(e, "Could not open %s", mediaId);
      onPlayerError();
      return;
    }
    analytics.setBuffering(true);
    state = PlaybackStateCompat.STATE_BUFFERING;
    publishState();
    player.prepareAsync();
  }

  private void onCompletion() {
    String next = neighbour(1);
    if (next != null) {
      playFromMediaId(next);
      return;
    }
    state = PlaybackStateCompat.STATE_STOPPED;
    publishState();
    if (callback != null) {
      callback.onPlaybackPaused();
    }
  }

  private void seekTo(long position) {
    if (player == null) {
      return;
    }
    player.seekTo((int) position);
    analytics.seekTo((int) position);
    publishState();
  }

  private void skip(int offset) {
    String mediaId = neighbour(offset);
    if (mediaId == null) {
      return;
    }
    if (offset > 0) {
      analytics.skipNext();
    } else {
      analytics.skipPrevious();
    }
    playFromMediaId(mediaId);
  }

  private void stop() {
    releasePlayer();
    analytics.close();
    state = PlaybackStateCompat.STATE_STOPPED;
    publishState();
    if (callback != null) {
      callback.onPlaybackPaused();
    }
  }

  /**
   * The media id offset places from the current one in the repository's order, or null.
   */
  private String neighbour(int offset) {
    List<MediaMetadataCompat> all = repository.getAll();
    for (int i = 0; i < all.size(); i++) {
      if (all.get(i).getDescription().getMediaId().equals(currentMediaId)) {
        int index = i + offset;
        return index >= 0 && index < all.size() ? all.get(index).getDescription().getMediaId() : null;
      }
    }
    return null;
  }

  private void releasePlayer() {
    if (player != null) {
      player.release();
      player = null;
    }
  }

  private PlaybackStateCompat buildState() {
    long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
        | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP;
    if (neighbour(1) != null) {
      actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
    }
    if (neighbour(-1) != null) {
      actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
    }
    boolean started = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED;
    long position = player != null && started ? player.getCurrentPosition() : 0L;
    PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder().setActions(actions);
    if (error != null) {
      builder.setState(PlaybackStateCompat.STATE_ERROR, position, 0f)
          .setErrorMessage(error.code, error.message);
    } else {
      builder.setState(state, position, state == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f);
    }
    return builder.build();
  }

  private void publishState() {
    if (callback == null) {
      return;
    }
    callback.updatePlaybackState(buildState());
    callback.updateNotification();
  }

  private final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
    @Override
    public void onPlay() {
      play();
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
      playFromMediaId(mediaId);
    }

    @Override
    public void onPause() {
      pause();
    }

    @Override
    public void onSeekTo(long pos) {
      seekTo(pos);
    }

    @Override
    public void onSkipToNext() {
      skip(1);
    }

    @Override
    public void onSkipToPrevious() {
      skip(-1);
    }

    @Override
    public void onStop() {
      stop();
    }
  };
}
