/*
 * Supplies the current paragraph text size, which ScaledTextSizeProvider computes from a base
 * dimension.
 */
package com.solrodor.news;

public interface TextSizeProvider {
    float getParagraphTextSize();
}
