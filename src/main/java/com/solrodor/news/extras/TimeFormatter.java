package com.solrodor.news.extras;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a timestamp in the form DateFormatter.formatTimestamp reads back
 * ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", default time zone, like the reader).
 */
public class TimeFormatter {

    private final SimpleDateFormat isoFormatter =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);

    public String format(long timestamp) {
        return isoFormatter.format(new Date(timestamp));
    }
}
