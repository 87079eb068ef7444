/*
 * Fetches the config from a URL built once in the constructor from the flavor's host and name, and
 * reports how the fetch ends. requestConfig subscribes on the io scheduler. On completion it posts
 * a success event and records a "config" response in the network tracker. On failure it logs a
 * warning and posts an error event carrying the throwable. requestConfigCompletable returns the
 * bare request, with no scheduler or events, for callers that compose it themselves.
 */
package com.solrodor.library.data.network.config;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.solrodor.library.event.ConfigRequestErrorEvent;
import com.solrodor.library.event.ConfigSuccessEvent;
import com.jaltevio.shared.EventBus;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import timber.log.Timber;

public class ConfigRequestManager {

    public static final String TAG = "ConfigRequestManager";
    private final ConfigRequest configRequest;
    private final Scheduler ioScheduler;
    private final NetworkTracker networkTracker;
    private final String configUrl;

    public ConfigRequestManager(ObjectGraph objectGraph, FlavorConfig flavorConfig, Scheduler ioScheduler,
                                ConfigRequest configRequest) {
        this.configRequest = configRequest;
        this.ioScheduler = ioScheduler;
        this.networkTracker = objectGraph.get(NetworkTracker.class);
        this.configUrl = Configuration.getConfigUrl(flavorConfig.getConfigHost(), flavorConfig.getConfigName());
    }

    /**
     * No observeOn is applied, so both callbacks and the events they post run on whatever thread
     * the request finishes on.
     */
    public void requestConfig() {
        requestConfigCompletable()
                .subscribeOn(ioScheduler)
                .subscribe(this::onResponse, this::onErrorResponse);
    }

    public Completable requestConfigCompletable() {
        return configRequest.execute(configUrl);
    }

    private void onErrorResponse(Throwable throwable) {
        Timber.w(throwable, "Failed to get/process config: %s", throwable.getMessage());
        EventBus.INSTANCE.getBus().post(new ConfigRequestErrorEvent(throwable));
    }

    /**
     * The success event is posted before the tracker records the response.
     */
    private void onResponse() {
        EventBus.INSTANCE.getBus().post(new ConfigSuccessEvent());
        networkTracker.onResponse("config");
    }
}
