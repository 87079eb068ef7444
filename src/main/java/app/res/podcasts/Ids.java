package app.res.podcasts;

import app.podcasts.resources.R;

/**
 * View ids of the podcast list, as in the generated R.
 */
public final class Ids {
  public static final int podcasts_list_recycler_view = R.id.podcasts_list_recycler_view;
  public static final int podcasts_list_error_view = R.id.podcasts_list_error_view;
  public static final int podcasts_list_swipe_to_refresh_layout = R.id.podcasts_list_swipe_to_refresh_layout;

  private Ids() {
  }
}
