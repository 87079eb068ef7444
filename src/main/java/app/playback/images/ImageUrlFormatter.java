/*
 * Turns an image URL template into sized URLs for cards and the player.
 */
package app.playback.images;

public interface ImageUrlFormatter {
  String cardImageUrl(String url);

  String playerImageUrl(String url);
}
