/*
 * Formats dates for display as year, abbreviated month and day in the UK locale, and reformats
 * ISO-style timestamps into that form in upper case.
 */
package com.solrodor.news.extras;

import timber.log.Timber;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    private SimpleDateFormat isoParser =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);
    private SimpleDateFormat displayFormatter =
            new SimpleDateFormat("yyyy MMM d", Locale.UK);

    public String format(Date date) {
        return displayFormatter.format(date);
    }

    public String formatTimestamp(String timestamp) {
        String formatted = "";

        try {
            // The parser needs the milliseconds and the literal Z. On a ParseException the error
            // is logged and the still-empty result is returned, upper-cased.
            formatted = format(isoParser.parse(timestamp));
        } catch (ParseException error) {
            Timber.e(error, "Error parsing timestamp: %s", timestamp);
        }

        return formatted.toUpperCase(Locale.UK);
    }

}
