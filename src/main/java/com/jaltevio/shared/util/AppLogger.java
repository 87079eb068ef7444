package com.jaltevio.shared.util;

import android.content.res.Resources;
import android.database.Cursor;
import android.util.TypedValue;

import java.text.Normalizer;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.functions.Predicate;
import timber.log.Timber;

/**
 * Small helpers shared by the database, network and view code.
 */
public final class AppLogger {

    private AppLogger() {
    }

    /** SQLite and parcels keep booleans as 1 and 0. */
    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /** Any value but 0 is true. */
    public static boolean toBoolean(int value) {
        return value != 0;
    }

    /** Moves to the first row; a null or empty cursor has none. */
    public static boolean hasFirstRow(Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** Trimmed text, or null when nothing is left. */
    public static String sanitize(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /** The list stored under key, after storing defaultList there when there was none. */
    public static <K, V> List<V> getOrPutList(Map<K, List<V>> map, K key, List<V> defaultList) {
        List<V> list = map.get(key);
        if (list == null) {
            map.put(key, defaultList);
            list = defaultList;
        }
        return list;
    }

    /** How many items match. */
    public static <T> long count(Collection<T> items, Predicate<T> predicate) {
        long count = 0;
        for (T item : items) {
            try {
                if (predicate.test(item)) {
                    count++;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return count;
    }

    public static void log(long id, String message) {
        Timber.d("[%d] %s", id, message);
    }

    /** Logs the message with the time passed since startTimestamp (System.currentTimeMillis). */
    public static void logElapsedTime(long startTimestamp, String message) {
        Timber.d("%s (%d ms)", message, System.currentTimeMillis() - startTimestamp);
    }

    /** A new random id. */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /** Density-independent pixels to pixels for the display. */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** Whether a content type id is one the app knows: ids are never negative. */
    public static boolean isValidType(int typeId) {
        return typeId >= 0;
    }

    /** A count of text lines, never fewer than one. */
    public static int adjustLineCount(int lines) {
        return Math.max(1, lines);
    }

    /** The dimension in the unit it is given in (sp for text sizes), not in pixels. */
    public static float getDimension(Resources resources, int dimenId) {
        TypedValue value = new TypedValue();
        resources.getValue(dimenId, value, true);
        return TypedValue.complexToFloat(value.data);
    }

    /** The text without accents (decomposed, combining marks dropped); null becomes "". */
    public static String normalize(String value) {
        if (value == null) {
            return "";
        }
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }
}
