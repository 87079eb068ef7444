/*
 * Implements TimeFormatter for epoch-millisecond values. Relative text is delegated to
 * RelativeTimeFormatter, and absolute text uses a caller-supplied pattern in the UK locale.
 */
package com.solrodor.news.utils.timeformat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultTimeFormatter implements TimeFormatter {

    private final SimpleDateFormat dateFormat;
    private final RelativeTimeFormatter relativeFormatter;

    public DefaultTimeFormatter(RelativeTimeFormatter relativeFormatter, String pattern) {
        this.relativeFormatter = relativeFormatter;
        dateFormat = new SimpleDateFormat(pattern, Locale.UK);
    }

    private String formatRelativeDate(long date) {
        Date relativeDate = new Date(date);
        return relativeFormatter.format(relativeDate);
    }

    @Override
    public String formatRelative(long date) {
        return formatRelativeDate(date);
    }

    @Override
    public String formatAbsolute(long date) {
        Date exactDate = new Date(date);
        // The result is upper-cased in the UK locale, so month or am/pm text such as "Jan" or "pm"
        // comes out as "JAN" or "PM".
        return dateFormat.format(exactDate).toUpperCase(Locale.UK);
    }


}
