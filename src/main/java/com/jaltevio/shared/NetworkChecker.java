package com.jaltevio.shared;

/**
 * Whether the device is online.
 */
public interface NetworkChecker {
    boolean isConnected();
}
