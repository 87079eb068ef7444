package app.res.podcasts;

import app.podcasts.resources.R;

/**
 * Layouts of the podcast list, as in the generated R.
 */
public final class Layouts {
  public static final int podcasts_list_fragment_layout = R.layout.podcasts_list_fragment_layout;

  private Layouts() {
  }
}
