package podcast.player;

/**
 * A tap on an episode card: SelectedPodcast for its play button, PodcastRequest for the card.
 */
public abstract class PlayerEvent {
  private final PodcastItem.EpisodeItem item;

  PlayerEvent(PodcastItem.EpisodeItem item) {
    this.item = item;
  }

  public PodcastItem.EpisodeItem getItem() {
    return item;
  }

  public static class SelectedPodcast extends PlayerEvent {
    public SelectedPodcast(PodcastItem.EpisodeItem item) {
      super(item);
    }
  }

  public static class PodcastRequest extends PlayerEvent {
    public PodcastRequest(PodcastItem.EpisodeItem item) {
      super(item);
    }
  }
}
