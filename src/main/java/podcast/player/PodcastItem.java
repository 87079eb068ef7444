/*
 * Models the podcast grid's entries as a small hierarchy. EpisodeItem holds one episode's display
 * data and its playback flag, and none of it changes after construction. AllItem has no data at
 * all; the one instance shared through PodcastItemConstants.ALL_ITEM stands for the grid's final
 * entry.
 */
package podcast.player;

/**
 * An entry of the podcast grid: an episode, or the closing ALL_ITEM.
 */
public abstract class PodcastItem {

  public static class EpisodeItem extends PodcastItem {
    private final String mediaId;
    private final String title;
    private final String imageUrl;
    private final String duration;
    private final int playbackState;

    /**
     * playbackState is 1 when this episode is playing, else 0 (see PodcastsPresenter).
     */
    public EpisodeItem(String mediaId, String title, String imageUrl, String duration, int playbackState) {
      this.mediaId = mediaId;
      this.title = title;
      this.imageUrl = imageUrl;
      this.duration = duration;
      this.playbackState = playbackState;
    }

    public String getMediaId() {
      return mediaId;
    }

    public String getTitle() {
      return title;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public String getDuration() {
      return duration;
    }

    public int getPlaybackState() {
      return playbackState;
    }
  }

  public static class AllItem extends PodcastItem {
  }

  public static final class PodcastItemConstants {
    /**
     * Created once, when PodcastItemConstants is first loaded, and shared by every caller.
     */
    public static final PodcastItem ALL_ITEM = new AllItem();

    private PodcastItemConstants() {
    }
  }
}
