/*
 * Builds and wires the podcast list's collaborators for one topic and owns their subscriptions.
 * The constructor gives PlayingStateTracker and PodcastsPresenter the same
 * MediaControllerConnector update stream. Subscriptions fall into two groups: load subscriptions,
 * started by start and disposed by disposeLoad, and player subscriptions, added by registerAndLoad
 * and cleared by unregister. The fragment pairs the first group with its view lifetime and the
 * second with start and stop. Podcast requests from the list are resolved to metadata and open the
 * full-screen player.
 */
package podcast.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;

import app.playback.PodcastsConfig;
import app.playback.PodcastsManager;
import app.playback.repository.PodcastRepository;
import app.podcasts.playback.ui.TopicUpdateEvent;
import app.podcasts.playback.ui.UpdateManagerWrapper;

import com.jaltevio.podcasts.ui.player.fullscreen.PlaybackErrorFormatter;
import com.jaltevio.podcasts.ui.player.fullscreen.PodcastPlayerActivity;
import com.jaltevio.shared.EventBus;
import com.jaltevio.shared.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class PodcastPlayerCoordinator {

  private final PodcastsView view;
  private final String topic;
  private PlayingStateTracker playingTracker;
  private final MediaClickHandler clickHandler;
  private final MediaControllerConnector mediaConnector;
  private final PodcastsPresenter presenter;
  private final PodcastItemMapper itemMapper;
  private CompositeDisposable loadSubscriptions;
  private CompositeDisposable playerSubscriptions;

  public PodcastPlayerCoordinator(PodcastsView view,
                           String topic,
                           PodcastRepository repository,
                           PodcastItemMapper itemMapper,
                           UpdateManagerWrapper refresher,
                           Scheduler mainScheduler,
                           Scheduler ioScheduler) {

    this.view = view;
    this.topic = topic;
    this.itemMapper = itemMapper;

    // Needs a non-null activity when the coordinator is constructed, because that activity's
    // resources feed the error formatter.
    final PlaybackErrorFormatter playerInfo = new PlaybackErrorFormatter(view.getViewActivity().getResources());
    // Subscribes on ioScheduler and delivers on mainScheduler; the tracker and presenter use the
    // same pair.
    this.mediaConnector = new MediaControllerConnector(view, ioScheduler, mainScheduler);
    this.clickHandler = new MediaClickHandler(view, playerInfo);
    this.playingTracker = new PlayingStateTracker(view, playerInfo, ioScheduler, mainScheduler, mediaConnector.getUpdates());
    this.presenter = new PodcastsPresenter(view, itemMapper, repository, mediaConnector.getUpdates(), observeSelectedEvents(), refresher, ioScheduler, mainScheduler);
    this.loadSubscriptions = new CompositeDisposable();
    this.playerSubscriptions = new CompositeDisposable();
  }

  void start() {
    // Renders a loading state first, then each content or error state that follows.
    addLoadSubscription(presenter.load(topic));
    addLoadSubscription(clickHandler.subscribeClicks());
    // switchMapMaybe drops a pending lookup when a newer request arrives. For example, after two
    // quick taps only the second podcast opens the player. A failed lookup is logged and skipped.
    addLoadSubscription(this.view.observeMedia()
        .filter(s -> s instanceof PlayerEvent.PodcastRequest)
        .switchMapMaybe(event -> loadMetadata(event).doOnError(Timber::e).toMaybe().onErrorComplete())
        .subscribe(this::openPlayer, Timber::e));
  }

  public void registerAndLoad() {
    EventBus.INSTANCE.getBus().register(this);
    addPlayerSubscription(mediaConnector.connect());
    addPlayerSubscription(playingTracker.subscribeErrors());
  }

  public void unregister() {
    EventBus.INSTANCE.getBus().unregister(this);
    // clear disposes the player subscriptions but keeps the container usable, so registerAndLoad
    // can add new ones on the next start.
    playerSubscriptions.clear();
  }

  void disposeLoad() {
    RxUtils.disposeIfNeeded(loadSubscriptions);
  }

  private void addLoadSubscription(Disposable subscription) {
    loadSubscriptions.add(subscription);
  }

  private void addPlayerSubscription(Disposable subscription) {
    playerSubscriptions.add(subscription);
  }

  /**
   * Passes on events for this topic only and drops player toggles that are hidden; the presenter
   * refreshes on each event that remains.
   */
  private Observable<TopicUpdateEvent> observeSelectedEvents() {
    PodcastsConfig config = PodcastsManager.getConfig();
    return config.getTopicUpdatedEvents()
        .filter(this::matchesTopic)
        .filter(this::isVisibleEvent);
  }

  private boolean matchesTopic(TopicUpdateEvent events) {
    return events.getTopic().equals(topic);
  }

  /**
   * Events other than PlayerEventToggle always pass.
   */
  private boolean isVisibleEvent(TopicUpdateEvent event) {
    if (event instanceof TopicUpdateEvent.PlayerEventToggle) {
      return !((TopicUpdateEvent.PlayerEventToggle) event).isHidden();
    }
    return true;
  }

  /**
   * Fails when the topic's search holds no podcast with this id, or more than one; start's error
   * handling then skips the request.
   */
  private Single<MediaMetadataCompat> loadMetadata(PlayerEvent event) {
    String podcastId = event.getItem().getMediaId();
    return presenter.findPodcast(topic, podcastId).map(itemMapper::toMetadata);
  }

  /**
   * Does nothing once the activity is gone or finishing, so a lookup that completes after the
   * screen closes opens no player.
   */
  private void openPlayer(MediaMetadataCompat metadata) {
    Activity activity = view.getViewActivity();
    if (activity == null || activity.isFinishing()) return;

    // The player receives the metadata's MediaDescriptionCompat and a flag marking it as opened
    // from a card.
    Intent intent = new Intent(activity, PodcastPlayerActivity.class);
    intent.putExtra("extra_media_description", metadata.getDescription());
    intent.putExtra("extra_opened_from_card", true);
    activity.startActivity(intent);
  }

}
