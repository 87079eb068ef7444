/*
 * Shadows that stand in for the system media service between one MediaSession and its
 * MediaControllers. They share only the static fields below. The Session shadow records the
 * callback, handler, metadata and state. The Controller shadow catches up with the last metadata
 * and state when it is built, then registers itself for later updates. The Transport shadow sends
 * each command through dispatch onto the session's handler. Robolectric calls reset between tests,
 * so nothing carries over. A test's Config has to list these shadows before they take effect.
 */
package app.playback;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Under Robolectric a media controller reaches no session: there is no system media service in
 * between. These shadows play that part for the one session of a test: transport controls go to
 * the session's callback, and the session's metadata and state reach every controller.
 */
public final class SessionBridge {
  /**
   * Static because the three shadows are separate instances; a later setCallback replaces the
   * earlier callback.
   */
  private static MediaSession.Callback sessionCallback;
  private static Handler sessionHandler;
  private static MediaMetadata metadata;
  private static PlaybackState playbackState;
  /**
   * Every controller built since the last reset, in creation order; none is removed before reset.
   */
  private static final List<Controller> controllers = new ArrayList<>();

  private SessionBridge() {
  }

  /**
   * The command is posted to the session's handler rather than called directly, so it runs on that
   * looper as it would with a real session; under a paused looper the test must idle it. The
   * callback is copied to a local first, so a later setCallback or reset cannot change which
   * callback a queued command reaches. With no callback set, commands are dropped.
   */
  private static void dispatch(java.util.function.Consumer<MediaSession.Callback> command) {
    if (sessionCallback != null) {
      MediaSession.Callback callback = sessionCallback;
      sessionHandler.post(() -> command.accept(callback));
    }
  }

  @Implements(MediaSession.class)
  public static class Session extends ShadowMediaSession {
    @RealObject MediaSession real;

    @Implementation
    protected void setCallback(MediaSession.Callback callback, Handler handler) {
      // @Direct reaches the real MediaSession method, so the framework keeps its own state;
      // calling real.setCallback would land in this shadow again.
      reflector(SessionReflector.class, real).setCallback(callback, handler);
      sessionCallback = callback;
      // With no handler given, the main looper is used, so dispatch always has a handler to post
      // to once a callback is set.
      sessionHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    @Implementation
    protected void setMetadata(MediaMetadata value) {
      reflector(SessionReflector.class, real).setMetadata(value);
      metadata = value;
      // Loops over a copy, because a listener that builds a new controller would add to
      // `controllers` while the loop runs.
      for (Controller controller : new ArrayList<>(controllers)) {
        // setMetadata sets what the controller's getMetadata returns; executeOnMetadataChanged
        // then calls the listeners registered on it.
        controller.setMetadata(value);
        controller.executeOnMetadataChanged(value);
      }
    }

    @Implementation
    protected void setPlaybackState(PlaybackState value) {
      reflector(SessionReflector.class, real).setPlaybackState(value);
      playbackState = value;
      for (Controller controller : new ArrayList<>(controllers)) {
        controller.setPlaybackState(value);
        controller.executeOnPlaybackStateChanged(value);
      }
    }

    /**
     * Clears the parent shadow's static state as well as this bridge's.
     */
    @Resetter
    public static void reset() {
      ShadowMediaSession.reset();
      sessionCallback = null;
      sessionHandler = null;
      metadata = null;
      playbackState = null;
      controllers.clear();
    }
  }

  @Implements(MediaController.class)
  public static class Controller extends ShadowMediaController {
    @Override
    protected void __constructor__(android.content.Context context, MediaSession.Token token) {
      // The super constructor runs first; then a controller built after the session has published
      // anything gets the last values at once instead of waiting for the next change.
      super.__constructor__(context, token);
      if (metadata != null) {
        setMetadata(metadata);
      }
      if (playbackState != null) {
        setPlaybackState(playbackState);
      }
      controllers.add(this);
    }
  }

  /**
   * TransportControls is an inner class, so it is named by string. Each command becomes the
   * matching session callback call, with seekTo and playFromMediaId passing their arguments
   * through.
   */
  @Implements(className = "android.media.session.MediaController$TransportControls")
  public static class Transport {
    @Implementation
    protected void play() {
      dispatch(MediaSession.Callback::onPlay);
    }

    @Implementation
    protected void pause() {
      dispatch(MediaSession.Callback::onPause);
    }

    @Implementation
    protected void stop() {
      dispatch(MediaSession.Callback::onStop);
    }

    @Implementation
    protected void playFromMediaId(String mediaId, Bundle extras) {
      dispatch(callback -> callback.onPlayFromMediaId(mediaId, extras));
    }

    @Implementation
    protected void seekTo(long position) {
      dispatch(callback -> callback.onSeekTo(position));
    }

    @Implementation
    protected void skipToNext() {
      dispatch(MediaSession.Callback::onSkipToNext);
    }

    @Implementation
    protected void skipToPrevious() {
      dispatch(MediaSession.Callback::onSkipToPrevious);
    }
  }

  /**
   * Gives the Session shadow a way to call MediaSession's own methods while bypassing the shadows.
   */
  @ForType(MediaSession.class)
  interface SessionReflector {
    @Direct
    void setCallback(MediaSession.Callback callback, Handler handler);

    @Direct
    void setMetadata(MediaMetadata metadata);

    @Direct
    void setPlaybackState(PlaybackState state);
  }
}
