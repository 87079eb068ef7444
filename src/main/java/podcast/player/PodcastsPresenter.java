/*
 * Loads a topic's podcasts and turns them into list view states. load renders a loading state,
 * then one content state each time observeItems emits. observeItems merges the first search with
 * reloads triggered by media controller updates, topic events and pull-to-refresh. Each reload
 * maps the podcasts to PodcastItems, takes each item's playback state from the activity's media
 * controller, and appends ALL_ITEM to non-empty lists. findPodcast serves the coordinator's lookup
 * of a single podcast by id.
 */
package podcast.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.podcasts.playback.data.Podcast;
import app.playback.repository.PodcastRepository;
import app.podcasts.playback.ui.TopicUpdateEvent;
import app.podcasts.playback.ui.UpdateManagerWrapper;
import podcast.player.PodcastItem;

import com.jaltevio.podcasts.service.PlaybackServiceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PodcastsPresenter {

    private final PodcastsView view;
    private final PodcastItemMapper itemMapper;
    private final PodcastRepository repository;
    private final Observable<MediaControllerConnector.MediaControllerUpdate> mediaUpdates;
    private final Observable<TopicUpdateEvent> playerEvents;
    private final Scheduler ioScheduler;
    private final Scheduler mainScheduler;
    private final UpdateManagerWrapper refresher;

    public PodcastsPresenter(PodcastsView view,
                         PodcastItemMapper itemMapper,
                         PodcastRepository repository,
                         Observable<MediaControllerConnector.MediaControllerUpdate> mediaUpdates,
                         Observable<TopicUpdateEvent> playerEvents,
                         UpdateManagerWrapper refresher,
                         Scheduler ioScheduler,
                         Scheduler mainScheduler) {
        this.view = view;
        this.itemMapper = itemMapper;
        this.repository = repository;
        this.mediaUpdates = mediaUpdates;
        this.playerEvents = playerEvents;
        this.refresher = refresher;
        this.ioScheduler = ioScheduler;
        this.mainScheduler = mainScheduler;
    }

    public Disposable load(String topic) {
        return this
                .observeItems(topic)
                .map(PodcastsView.PodcastsViewState::contentState)
                .startWith(PodcastsView.PodcastsViewState.loadingState())
                .onErrorResumeNext(error -> {
                    return Observable.just(PodcastsView.PodcastsViewState.errorState(error));
                })
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(this.view::render, Timber::e);
    }

    /**
     * Emits only after the search stream completes; zero matches give NoSuchElementException and
     * more than one match gives IllegalArgumentException.
     */
    public Single<Podcast> findPodcast(String topic, String podcastId) {
        return repository
                .search(topic)
                .flatMap(Observable::fromIterable)
                .filter(podcast -> podcast.getId().equals(podcastId))
                .singleOrError();
    }

    private Observable<List<PodcastItem>> observeItems(String topic) {
        Observable<List<Podcast>> loadedPodcasts = loadPodcasts(topic);

        // Each trigger's doOnNext steps run before its flatMap re-subscribes. A topic event sends
        // the refresh broadcast and removes the topic from the repository; a pull removes the
        // topic and then calls refresher.refresh. Media updates are debounced by 200 ms, so a
        // metadata update and a state update arriving 50 ms apart cause a single re-subscription,
        // 200 ms after the second. flatMap keeps earlier loads subscribed, so overlapping loads
        // can each emit a list.
        return Observable
                // Every trigger re-subscribes to the loaded podcasts.
                .merge(
                        loadedPodcasts,
                        mediaUpdates.debounce(200L, TimeUnit.MILLISECONDS).doOnError(Timber::e).flatMap(new MediaUpdateSourceMapper(loadedPodcasts)),
                        playerEvents.doOnNext(this::onRefreshEvent).doOnNext(events -> onEventRefresh(topic, events)).flatMap(new PlayerEventSourceMapper(loadedPodcasts)),
                        this.view.observeRefreshes().doOnNext(integer -> onMediaRefresh(topic, integer)).doOnNext(integer -> onPlayerRefresh(topic, integer)).flatMap(new RefreshSourceMapper(loadedPodcasts)))
                .flatMap(this::mapItems);
    }

    private Observable<List<Podcast>> loadPodcasts(String topic) {
        return repository.search(topic).doOnError(Timber::e);
    }

    private void onPlayerRefresh(String topic, Integer integer) throws Exception {
        refresher.refresh(topic);
    }

    private void onMediaRefresh(String topic, Integer integer) throws Exception {
        repository.remove(topic);
    }

    private void onRefreshEvent(TopicUpdateEvent events) throws Exception {
        sendRefreshBroadcast();
    }

    private void onEventRefresh(String topic, TopicUpdateEvent event) throws Exception {
        repository.remove(topic);
    }

    /**
     * Items are built one podcast at a time and collected with toList, so a failure in toItem for
     * any podcast fails the whole list.
     */
    private ObservableSource<? extends List<PodcastItem>> mapItems(List<Podcast> podcasts) throws Exception {
        return Observable
                .fromIterable(podcasts)
                .map(this::toItem)
                .doOnError(Timber::e)
                .toList()
                .map(this::withAllItem)
                .toObservable();
    }

    /**
     * An empty list is returned unchanged, so ALL_ITEM never appears on its own. Otherwise
     * ALL_ITEM is appended to the end of a copy, and the input list stays unchanged.
     */
    private List<PodcastItem> withAllItem(List<PodcastItem> items) {
        if (items.isEmpty()) {
            return items;
        }
        final List<PodcastItem> list = new ArrayList<>(items);
        list.add(PodcastItem.PodcastItemConstants.ALL_ITEM);
        return list;
    }

    private int playbackStateOf(Podcast podcast) {
        Activity activity = view.getViewActivity();
        return resolvePlaybackState(activity, podcast.getId());
    }

    /**
     * The state is resolved for each podcast at mapping time, so every reload reflects the
     * controller's state at that moment.
     */
    private PodcastItem toItem(Podcast podcast) {
        int playbackStateCompatState = playbackStateOf(podcast);
        return itemMapper.map(podcast, playbackStateCompatState);
    }

    /**
     * Skipped when the activity is gone.
     */
    private void sendRefreshBroadcast() {
        Activity activity1 = view.getViewActivity();
        if (activity1 == null) return;
        activity1.sendBroadcast(new Intent("com.example.podcast.ACTION_REFRESH"));
    }

    /**
     * Only the podcast the helper reports as the current media gets a state derived from the
     * controller; every other podcast gets STATE_NONE.
     */
    private static int resolvePlaybackState(Activity activity, String podcastId) {
        return PlaybackServiceHelper.Companion.isCurrentMedia(activity, podcastId) ? playingStatus(activity) : PlaybackStateCompat.STATE_NONE;
    }

    /**
     * Collapses the controller state to two values: 1 for playing, buffering or connecting, and
     * STATE_NONE for everything else. For example, a current episode that is paused maps to
     * STATE_NONE, the same as a podcast that is not current, and STATE_ERROR maps to STATE_NONE as
     * well.
     */
    private static int playingStatus(Activity activity) {
        PlaybackStateCompat playbackState = MediaControllerCompat.getMediaController(activity).getPlaybackState();
        if (playbackState == null) {
            return PlaybackStateCompat.STATE_NONE;
        }
        int state = playbackState.getState();
        switch (state) {
            case PlaybackStateCompat.STATE_ERROR:
                return PlaybackStateCompat.STATE_NONE;
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
                // 1 flags the item as playing
                return 1;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }
}
