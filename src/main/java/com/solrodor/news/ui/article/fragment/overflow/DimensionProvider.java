package com.solrodor.news.ui.article.fragment.overflow;

/**
 * Pixel sizes (and the letter spacing in ems) the overflow formatter measures text with.
 */
public interface DimensionProvider {
    int getSubtitle2TextSize();

    int getViewMargin();

    int getParagraphLineSpacing();

    int getParagraphVerticalMargin();

    int getLargeViewMargin();

    int getSubtitle2LineSpacing();

    float getLetterSpacing();

    int getContentMarginLeft();

    int getScreenRight();
}
