/*
 * Fills the size token in image URLs with pixel dimensions suited to each display slot. Every size
 * is computed once in the constructor from dimension resources and the default display's width.
 * Each public method then substitutes its own width and height pair.
 */
package app.playback.images;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import podcast.ui.resources.Dimens;

public class ScreenImageUrlFormatter implements ImageUrlFormatter {
  private final int cardHeight;
  private final int cardWidth;
  private final int playerHeight;
  private final int screenWidth;
  private final int miniPlayerHeight;
  private final int miniPlayerWidth;

  public ScreenImageUrlFormatter(Context context) {
    cardHeight = context.getResources().getDimensionPixelSize(Dimens.podcast_card_image_height);
    // Cards and the mini player use a 3:2 width to height ratio; for example, a height of 200 px
    // gives a width of 300 px.
    cardWidth = Math.round(cardHeight * 1.5f);

    playerHeight = context.getResources().getDimensionPixelSize(Dimens.podcast_player_image_height);
    screenWidth = getScreenWidth(context.getApplicationContext());

    miniPlayerHeight = context.getResources().getDimensionPixelSize(Dimens.podcast_mini_player_height);
    miniPlayerWidth = Math.round(miniPlayerHeight * 1.5f);
  }

  @SuppressWarnings("deprecation")
  private static int getScreenWidth(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) {
      // Without a WindowManager the width falls back to 0, so player URLs then carry a width of 0.
      return 0;
    }

    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);

    return size.x;
  }

  private static String format(String url, int width, int height) {
    // Replaces every literal %wx%h occurrence: with 300 and 200, "a/%wx%h.jpg" becomes
    // "a/300x200.jpg", and a URL without the token comes back unchanged.
    return url.replace("%wx%h", width + "x" + height);
  }

  @Override public String cardImageUrl(String url) {
    return format(url, cardWidth, cardHeight);
  }

  @Override public String playerImageUrl(String url) {
    return format(url, screenWidth, playerHeight);
  }

  /**
   * Not part of ImageUrlFormatter, so callers need this concrete type to request mini player
   * sizes.
   */
  public String miniPlayerImageUrl(String url) {
    return format(url, miniPlayerWidth, miniPlayerHeight);
  }
}
