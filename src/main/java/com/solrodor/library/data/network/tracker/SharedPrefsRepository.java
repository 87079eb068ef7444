/*
 * Keeps one list of request timestamps per type in a private SharedPreferences file, stored as a
 * single comma-joined string under a key made from a fixed prefix plus the type. Every public
 * method first reads the whole list through getListFromPrefs. Writes replace the whole string
 * through storeListInPrefs, so add reads the list, copies it, appends to the copy and writes it
 * back. Strings are turned into longs, and longs into strings, with RxJava pipelines that finish
 * synchronously.
 */
package com.solrodor.library.data.network.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solrodor.library.utils.TextJoiner;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SharedPrefsRepository implements NetworkTrackerRepository {
    private static final String PREFS_NAME = "prefs_network_tracker";
    /**
     * The type is appended to this prefix, so type "search" is stored under "key_requests_search".
     */
    private static final String KEY_PREFIX = "key_requests_";

    private SharedPreferences sharedPreferences;

    SharedPrefsRepository(final Context context) {
        this(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    private SharedPrefsRepository(final SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void add(final String type,
                    final long timestamp) {
        final List<String> listFromPrefs = getListFromPrefs(type);
        // The copy is required because getListFromPrefs can return Collections.emptyList(), which
        // is immutable, so calling add on it directly would throw UnsupportedOperationException.
        final List<String> list = new ArrayList<>(listFromPrefs);
        list.add(String.valueOf(timestamp));

        storeListInPrefs(type, list);
    }

    @Override
    public List<Long> getRequestTimestamps(String type) {
        return mapToListOfLongs(getListFromPrefs(type));
    }

    @Override
    public void save(String type, List<Long> list) {
        storeListInPrefs(type, mapToListOfStrings(list));
    }

    @Override
    public int size(String type) {
        // Counts the stored entries without the empty-string filter that getRequestTimestamps
        // applies.
        return getListFromPrefs(type).size();
    }

    private String getKey(String type) {
        return KEY_PREFIX + type;
    }

    private List<String> getListFromPrefs(final String type) {
        final String key = getKey(type);
        // An absent key yields the default, which leads to an immutable empty list.
        final String s = sharedPreferences.getString(key, "");
        if (s.isEmpty()) {
            return Collections.emptyList();
        } else {
            return TextJoiner.split(s, ",");
        }
    }

    private void storeListInPrefs(final String type,
                                  final List<String> list) {
        final String key = getKey(type);
        sharedPreferences
                .edit()
                .putString(key, TextJoiner.join(list, ","))
                .apply();
    }

    private List<Long> mapToListOfLongs(final List<String> listFromPrefs) {
        // blockingGet returns at once because fromIterable emits on the calling thread, and
        // Long::valueOf throws NumberFormatException for a non-numeric entry.
        return Observable.fromIterable(listFromPrefs)
                .filter(this::notEmpty)
                .map(Long::valueOf)
                .toList()
                .blockingGet();
    }

    private List<String> mapToListOfStrings(final List<Long> list) {
        return Observable.fromIterable(list)
                .map(String::valueOf)
                .toList()
                .blockingGet();
    }

    private boolean notEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }
}
