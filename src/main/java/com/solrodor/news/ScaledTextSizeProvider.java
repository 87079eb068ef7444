/*
 * Scales the app's text sizes by a user-chosen extra size. The four base dimensions are read once
 * in the constructor, while CommonPrefs is asked for the extra size on every getter call. A
 * changed preference therefore applies on the next call without building a new provider.
 */
package com.solrodor.news;

import android.content.res.Resources;

import com.solrodor.library.utils.CommonPrefs;
import com.jaltevio.corkbeo.R;
import com.jaltevio.shared.util.AppLogger;

public class ScaledTextSizeProvider implements TextSizeProvider {
    private final float paragraphTextSize;
    private final float subtitleTextSize;
    private final float captionTextSize;
    private final float h5TextSize;
    private final CommonPrefs scaleProvider;

    ScaledTextSizeProvider(Resources resources, CommonPrefs scaleProvider) {
        this.scaleProvider = scaleProvider;
        this.paragraphTextSize = AppLogger.getDimension(resources, R.dimen.textSizeParagraph);
        this.h5TextSize = AppLogger.getDimension(resources, R.dimen.textSizeH5);
        this.subtitleTextSize = AppLogger.getDimension(resources, R.dimen.textSizeSubtitle1);
        this.captionTextSize = AppLogger.getDimension(resources, R.dimen.textSizeCaption);
    }

    @Override
    public float getParagraphTextSize() {
        // The integer extra is added as is to the base dimension, so an extra of 0 returns the
        // base size unchanged.
        int extraSize = scaleProvider.getTextExtraSize();
        return paragraphTextSize + (extraSize);
    }

    /**
     * Scales three lines at the base paragraph size by the current paragraph text size.
     */
    public int getParagraphLines() {
        // With a base of 16 and an extra of 4 this gives 20 * 3 / 16 = 3.75, which is truncated to
        // 3 before adjustLineCount. A negative extra can push the count below 3.
        final int lines = (int) (getParagraphTextSize() * 3 / paragraphTextSize);
        return (int) AppLogger.adjustLineCount(lines);
    }

    public float getCaptionTextSize() {
        int extraSize = scaleProvider.getTextExtraSize();
        return captionTextSize + extraSize;
    }

    public float getH5TextSize() {
        int extraSize = scaleProvider.getTextExtraSize();
        return h5TextSize + extraSize;
    }


    public float getSubtitleTextSize() {
        int extraSize = scaleProvider.getTextExtraSize();
        return subtitleTextSize + extraSize;
    }
}
