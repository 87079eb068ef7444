package app.res.podcasts;

import app.podcasts.resources.R;

/**
 * Strings of the podcast list, as in the generated R.
 */
public final class Strings {
  public static final int podcast_update_app_dialog_title = R.string.podcast_update_app_dialog_title;
  public static final int podcast_update_app_dialog_positive_btn = R.string.podcast_update_app_dialog_positive_btn;
  public static final int podcast_update_app_dialog_negative_btn = R.string.podcast_update_app_dialog_negative_btn;

  private Strings() {
  }
}
