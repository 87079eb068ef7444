package com.jaltevio.remoteconfig;

import android.content.Context;

import io.reactivex.Observable;

/**
 * Feature switches and numbers set remotely; observeFetched emits each time a fetch completes.
 */
public interface RemoteConfig {
    Observable<Object> observeFetched();

    void fetch(Context context, boolean debug);

    boolean getBoolean(String key);

    long getLong(String key);
}
