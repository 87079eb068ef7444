/*
 * Ignores the update's contents and returns the same podcasts Observable every time, so a flatMap
 * over media updates re-subscribes to that source once per update.
 */
package podcast.player;

import app.podcasts.playback.data.Podcast;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Maps every media controller update to the loaded podcasts source.
 */
public final class MediaUpdateSourceMapper implements Function<MediaControllerConnector.MediaControllerUpdate, Observable<List<Podcast>>> {

    public final Observable<List<Podcast>> source;

    public MediaUpdateSourceMapper(Observable<List<Podcast>> source) {
        this.source = source;
    }

    @Override
    public Observable<List<Podcast>> apply(MediaControllerConnector.MediaControllerUpdate ignored) throws Exception {
        return source;
    }
}
