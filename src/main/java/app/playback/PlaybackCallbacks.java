package app.playback;

/**
 * Represents a set of callback methods regarding playback.
 */
public interface PlaybackCallbacks {
  void close();

  void pause();

  void play();

  /**
   * This interface does not fix the unit of position.
   */
  void seekTo(int position);

  void skipPrevious();

  void skipNext();

  void setBuffering(boolean state);
}
