/*
 * Satisfies MediaBrowserController without any media session: lifecycle calls do nothing,
 * getMediaBrowser returns null, and observeConnected yields an Observable that fails at once with
 * IllegalStateException, so subscribers must handle onError.
 */
package app.playback.browser;

import android.support.v4.media.MediaBrowserCompat;

import io.reactivex.Observable;

/** media browser controller that gets shown nothing :)
 * implements null object pattern
 * */
public class ShallowMediaBrowserController implements MediaBrowserController {
  @Override
  public Observable<Object> observeConnected() {
    return Observable.error(new IllegalStateException(
        "Don't expect to get anything from ShallowMediaBrowserController"));
  }

  @Override
  public void connect() {
  }

  @Override
  public MediaBrowserCompat getMediaBrowser() {
    return null;
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public void destroy() {
  }
}
