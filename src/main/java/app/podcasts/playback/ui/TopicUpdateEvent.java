package app.podcasts.playback.ui;

/**
 * A topic whose content changed. A PlayerEventToggle also says whether the player is hidden.
 */
public class TopicUpdateEvent {
  private final String topic;

  public TopicUpdateEvent(String topic) {
    this.topic = topic;
  }

  public String getTopic() {
    return topic;
  }

  public static class PlayerEventToggle extends TopicUpdateEvent {
    private final boolean hidden;

    public PlayerEventToggle(String topic, boolean hidden) {
      super(topic);
      this.hidden = hidden;
    }

    public boolean isHidden() {
      return hidden;
    }
  }
}
