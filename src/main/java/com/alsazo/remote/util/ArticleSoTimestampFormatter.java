package com.alsazo.remote.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the content server's ISO 8601 dates ("2024-05-01T10:00:00Z", "...+02:00", with or without
 * milliseconds) as epoch milliseconds.
 */
public class ArticleSoTimestampFormatter {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
    };

    /**
     * Throws ParseException for a null, empty or unreadable value.
     */
    public long getTimestamp(String value) throws ParseException {
        if (value == null || value.isEmpty()) {
            throw new ParseException("No date", 0);
        }
        ParseException failure = null;
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value).getTime();
            } catch (ParseException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
