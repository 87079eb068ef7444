/*
 * Exposes podcasts as streams, either all of them or those matching a name, and removes them by
 * name.
 */
package app.playback.repository;

import app.podcasts.playback.data.Podcast;

import io.reactivex.Observable;

import java.util.List;

public interface PodcastRepository {
  Observable<List<Podcast>> getAll();

  Observable<List<Podcast>> search(String name);

  void remove(String name);
}
