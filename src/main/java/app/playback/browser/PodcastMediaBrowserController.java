/*
 * Connects the host activity to the podcast playback service through a MediaBrowserCompat and
 * keeps the host's mini player in step with playback. connect builds the browser and start opens
 * the connection. When the service answers, the connection callback wraps the session token in a
 * MediaControllerCompat attached to the activity. After that, each metadata or state change
 * re-checks playback and shows or hides the mini player. connect must run before start, stop or
 * getMediaBrowser, since they use the browser field it sets.
 */
package app.playback.browser;

import timber.log.Timber;
import android.app.Activity;
import android.content.ComponentName;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.jaltevio.podcasts.service.PodcastsService;
import com.jaltevio.shared.util.RxUtils;

import podcast.player.PlayerHost;

import io.reactivex.Observable;

public class PodcastMediaBrowserController implements MediaBrowserController {
  private static final Object CONNECTED_TOKEN = RxUtils.NULL_MARKER;

  private final PlayerHost host;
  /**
   * A BehaviorSubject replays its latest item, so subscribers that arrive after the connection
   * still receive the connected signal.
   */
  private final io.reactivex.subjects.BehaviorSubject<Object> connectedSubject;
  /**
   * Null until connect runs.
   */
  private MediaBrowserCompat browser;

  /**
   * Both overrides run the same check, so a change to either metadata or state re-evaluates the
   * mini player from the controller's current values.
   */
  private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
      Timber.d("#onMetadataChanged %s", metadata);

      if (hasActivePlayback()) {
        showControls();
      } else {
        hideControls();
      }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
      Timber.d("#onPlaybackStateChanged %s", state);

      if (hasActivePlayback()) {
        showControls();
      } else {
        hideControls();
      }
    }
  };

  private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
    @Override
    public void onConnected() {
      Timber.d("onConnected");

      try {
        // The session token is only available once the browser is connected, which is why the
        // controller is built here rather than in connect.
        connectController(browser.getSessionToken());
      } catch (RemoteException e) {
        Timber.e(e, "could not connect media controller");
      }
    }
  };

  public PodcastMediaBrowserController(PlayerHost host) {
    this.host = host;
    this.connectedSubject = io.reactivex.subjects.BehaviorSubject.create();
  }

  private void connectController(MediaSessionCompat.Token token) throws RemoteException {
    Activity activity = host.getHostActivity();

    MediaControllerCompat mediaController = new MediaControllerCompat(activity, token);
    // Attaching the controller to the activity is what lets hasActivePlayback and stop find it
    // again through getMediaController.
    MediaControllerCompat.setMediaController(activity, mediaController);
    mediaController.registerCallback(controllerCallback);

    // Subscribers and the host learn of the connection before the first visibility check runs.
    markConnected();

    if (hasActivePlayback()) {
      showControls();
    } else {
      Timber.d("connectionCallback.onConnected: hiding controls because metadata is null");
      hideControls();
    }
  }

  private void hideControls() {
    host.hideMiniPlayer();
  }

  private void markConnected() {
    connectedSubject.onNext(CONNECTED_TOKEN);
    host.onMediaBrowserConnected();
  }

  private boolean hasActivePlayback() {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(host.getHostActivity());
    if (controller == null || controller.getMetadata() == null || controller.getPlaybackState() == null) {
      return false;
    }

    int state = controller.getPlaybackState().getState();
    // Any other state counts as active: STATE_PAUSED or STATE_BUFFERING returns true and keeps the
    // mini player shown, while STATE_STOPPED returns false and hides it.
    return state != PlaybackStateCompat.STATE_NONE
        && state != PlaybackStateCompat.STATE_STOPPED
        && state != PlaybackStateCompat.STATE_ERROR;
  }

  private void showControls() {
    host.showMiniPlayer();
  }

  @Override
  public void connect() {
    Activity activity = host.getHostActivity();
    browser = new MediaBrowserCompat(activity,
        new ComponentName(activity, PodcastsService.class), connectionCallback,
        null);
  }

  @Override
  public Observable<Object> observeConnected() {
    return connectedSubject;
  }

  @Override
  public MediaBrowserCompat getMediaBrowser() {
    return browser;
  }

  @Override
  public void start() {
    browser.connect();
  }

  @Override
  public void stop() {
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(host.getHostActivity());
    if (controller != null) {
      // Unregistering first means no further metadata or state changes toggle the mini player
      // after stop.
      controller.unregisterCallback(controllerCallback);
    }

    browser.disconnect();
  }

  @Override
  public void destroy() {

  }
}
