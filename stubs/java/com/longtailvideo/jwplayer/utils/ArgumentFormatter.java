package com.longtailvideo.jwplayer.utils;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: writes a value as a JavaScript call argument: null, or a quoted, escaped string.
 */
public final class ArgumentFormatter {

    private ArgumentFormatter() {
    }

    public static String format(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("'");
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '\'') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append('\'').toString();
    }
}
