/*
 * Ignores the pulled value and returns the stored source, so each pull-to-refresh emission becomes
 * a fresh subscription to the podcasts list.
 */
package podcast.player;

import app.podcasts.playback.data.Podcast;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Maps every pull-to-refresh event to the loaded podcasts source.
 */
public final class RefreshSourceMapper implements Function<Integer, Observable<List<Podcast>>> {

    public final Observable<List<Podcast>> source;

    public RefreshSourceMapper(Observable<List<Podcast>> source) {
        this.source = source;
    }

    @Override
    public Observable<List<Podcast>> apply(Integer integer) throws Exception {
        return source;
    }
}
