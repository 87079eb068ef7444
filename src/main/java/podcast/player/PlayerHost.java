/*
 * The connector reacts to getEvents and checks getMediaBrowser before using the controller, and
 * the fragment forwards update-required states to onUpdateRequired.
 */
package podcast.player;

import android.app.Activity;
import android.support.v4.media.MediaBrowserCompat;

import io.reactivex.Observable;

/**
 * Abstraction for the hosting activity.
 */
public interface PlayerHost {

    Activity getHostActivity();
    Observable<Object> getEvents();
    MediaBrowserCompat getMediaBrowser();
    void onMediaBrowserConnected();
    void showMiniPlayer();
    void hideMiniPlayer();
    void onUpdateRequired();
}
