package com.solrodor.library.event;

/**
 * A topic started (loading true) or finished (false) refreshing.
 */
public class TacoUpdateEvent {
    private final String tacoKey;
    private final boolean loading;

    public TacoUpdateEvent(String tacoKey, boolean loading) {
        this.tacoKey = tacoKey;
        this.loading = loading;
    }

    public String getTacoKey() {
        return tacoKey;
    }

    public boolean isLoading() {
        return loading;
    }
}
