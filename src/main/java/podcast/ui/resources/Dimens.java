package podcast.ui.resources;

import app.podcasts.resources.R;

/**
 * Podcast image and player sizes, as in the generated R.
 */
public final class Dimens {
  public static final int podcast_card_image_height = R.dimen.podcast_card_image_height;
  public static final int podcast_player_image_height = R.dimen.podcast_player_image_height;
  public static final int podcast_mini_player_height = R.dimen.podcast_mini_player_height;

  private Dimens() {
  }
}
