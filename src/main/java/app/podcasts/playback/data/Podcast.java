package app.podcasts.playback.data;

/**
 * One podcast episode of a topic, as the list and the player show it. The id is the media id the
 * playback service plays it under.
 */
public class Podcast {
  private final String id;
  private final String topic;
  private final String title;
  private final String description;
  private final String imageUrl;
  private final String mediaUrl;
  private final long duration;
  private final long timestamp;

  public Podcast(String id, String topic, String title, String description, String imageUrl,
                 String mediaUrl, long duration, long timestamp) {
    this.id = id;
    this.topic = topic;
    this.title = title;
    this.description = description;
    this.imageUrl = imageUrl;
    this.mediaUrl = mediaUrl;
    this.duration = duration;
    this.timestamp = timestamp;
  }

  public String getId() {
    return id;
  }

  public String getTopic() {
    return topic;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getMediaUrl() {
    return mediaUrl;
  }

  /**
   * In milliseconds.
   */
  public long getDuration() {
    return duration;
  }

  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return "Podcast{id=" + id + ", title=" + title + '}';
  }
}
