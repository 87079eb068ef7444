package com.jaltevio.remoteconfig;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * The values in force when no remote config service answers (none is reachable here): the defaults,
 * and whatever was set on this instance. A fetch completes at once with them.
 */
public class DefaultRemoteConfig implements RemoteConfig {

    private final Map<String, Object> values = new HashMap<>();
    private final BehaviorSubject<Object> fetched = BehaviorSubject.create();

    /** The defaults leave on every job the app offers behind a key. */
    public DefaultRemoteConfig() {
        values.put(RemoteConfigKeys.ENABLE_TAP_TAG_TEASERS, true);
        values.put(RemoteConfigKeys.ENABLE_MORE_ARTICLES, true);
        // The count the content server's config gives its topics.
        values.put(RemoteConfigKeys.TOP_STORIES_ARTICLES_COUNT, 20L);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Makes the values ready for use; with no service to ask, that is one fetch of what is held.
     */
    public void initialize(Context context, boolean debug) {
        fetch(context, debug);
    }

    @Override
    public Observable<Object> observeFetched() {
        return fetched;
    }

    @Override
    public void fetch(Context context, boolean debug) {
        fetched.onNext(values.size());
    }

    @Override
    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    @Override
    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
