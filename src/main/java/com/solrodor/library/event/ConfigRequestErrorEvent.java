package com.solrodor.library.event;

/**
 * The config could not be fetched or stored; nothing of it was kept.
 */
public class ConfigRequestErrorEvent {
    public final Throwable throwable;

    public ConfigRequestErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }
}
