package com.solrodor.library.event;

/**
 * A topic refresh failed: the server refused the request (4xx), the network failed, or the answer
 * could not be read or stored.
 */
public class TacoUpdateErrorEvent {
    public final String tacoKey;
    public final boolean httpClientError;
    public final boolean networkError;

    public TacoUpdateErrorEvent(String tacoKey, boolean httpClientError, boolean networkError) {
        this.tacoKey = tacoKey;
        this.httpClientError = httpClientError;
        this.networkError = networkError;
    }
}
