/*
 * Turns a millisecond timestamp into display text, either relative or absolute.
 */
package com.solrodor.news.utils.timeformat;

public interface TimeFormatter {

    String formatRelative(final long date);
    String formatAbsolute(final long date);
}
