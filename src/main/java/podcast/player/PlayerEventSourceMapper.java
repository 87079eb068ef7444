/*
 * Discards the topic event and hands back the stored podcasts Observable, so flatMap subscribes to
 * it anew for every topic event it receives.
 */
package podcast.player;

import app.podcasts.playback.data.Podcast;
import app.podcasts.playback.ui.TopicUpdateEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Maps every topic update event to the loaded podcasts source.
 */
public final class PlayerEventSourceMapper implements Function<TopicUpdateEvent, Observable<List<Podcast>>> {

    public final Observable<List<Podcast>> source;

    public PlayerEventSourceMapper(Observable<List<Podcast>> source) {
        this.source = source;
    }

    @Override
    public Observable<List<Podcast>> apply(TopicUpdateEvent ignored) throws Exception {
        return source;
    }
}
