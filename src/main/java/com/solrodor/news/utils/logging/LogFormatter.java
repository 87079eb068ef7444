package com.solrodor.news.utils.logging;

import android.util.Log;

/**
 * One log line as the logging trees report it: level letter, tag and message.
 */
public class LogFormatter {

    private LogFormatter() {
    }

    /**
     * For example (Log.WARN, "Sync", "no network") gives "W/Sync: no network".
     */
    public static String format(int priority, String tag, String message) {
        return levelLetter(priority) + "/" + tag + ": " + message;
    }

    private static String levelLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return "A";
        }
    }
}
