package com.solrodor.news.features.podcasts;

import app.podcasts.playback.ui.TopicUpdateEvent;

import com.jaltevio.shared.EventBus;
import com.solrodor.library.event.TacoUpdateEvent;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.PublishSubject;

/**
 * Turns the topic loading events of the bus into podcast topic updates. A topic that is still
 * loading is reported hidden; the end of a load is reported visible.
 */
public class PodcastStateObserver {
  private final Scheduler scheduler;
  private final PublishSubject<TopicUpdateEvent> updates = PublishSubject.create();

  public PodcastStateObserver(Scheduler scheduler) {
    this.scheduler = scheduler;
  }

  public void start() {
    EventBus.getBus().register(this);
  }

  @Subscribe
  public void onTopicUpdated(TacoUpdateEvent event) {
    updates.onNext(new TopicUpdateEvent.PlayerEventToggle(event.getTacoKey(), event.isLoading()));
  }

  public Observable<TopicUpdateEvent> getStateUpdates() {
    return updates.observeOn(scheduler);
  }
}
