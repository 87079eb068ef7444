/*
 * Lifecycle contract for a media browser connection: connect prepares it, start and stop drive it,
 * and observeConnected reports success.
 */
package app.playback.browser;

import android.support.v4.media.MediaBrowserCompat;

import io.reactivex.Observable;

public interface MediaBrowserController {
  void connect();

  Observable<Object> observeConnected();

  MediaBrowserCompat getMediaBrowser();

  void start();

  void stop();

  void destroy();
}
