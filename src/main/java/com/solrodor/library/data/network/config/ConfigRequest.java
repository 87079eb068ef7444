/*
 * Fetches the config at a given URL and stores it through a RemoteConfigProcessor built for that
 * response, which also receives the IconsRequest.
 */
package com.solrodor.library.data.network.config;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.icon.IconsRequest;
import com.alsazo.remote.RemoteService;

import io.reactivex.Completable;

/**
 * Fetches the config and stores it through RemoteConfigProcessor.
 */
public class ConfigRequest {

    private final ObjectGraph objectGraph;
    private final RemoteService.Endpoints endpoints;
    private final IconsRequest iconsRequest;

    public ConfigRequest(ObjectGraph objectGraph, RemoteService.Endpoints endpoints, IconsRequest iconsRequest) {
        this.objectGraph = objectGraph;
        this.endpoints = endpoints;
        this.iconsRequest = iconsRequest;
    }

    public Completable execute(String url) {
        // Processing starts only after the fetch succeeds; a fetch error ends the Completable with
        // nothing processed.
        return endpoints.getConfig(url)
                .flatMapCompletable(configResponse ->
                        new RemoteConfigProcessor(objectGraph, iconsRequest).process(configResponse));
    }
}
