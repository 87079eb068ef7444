package app.teaser;

import android.content.Context;
import android.content.res.Resources;

/**
 * Style getters return style resource ids. Size getters return pixels, and colour getters return
 * colour ints.
 */
public interface TeaserConfig {
    boolean isTagEnabled();
    int getTagStyle();
    int getHeadlineStyle();
    int getTimestampStyle();
    int getImageHeight(Resources resources);
    int getFabSize(Context context);
    int getFabPadding(Context context);
    int getIconTint(Context context);
    int getBackgroundColor(Context context);
    int getDividerColor(Context context);
    boolean isLeadTextVisible(Context context);
    boolean isBottomIconsVisible();
    Orientation getOrientation();
}
