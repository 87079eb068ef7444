package com.solrodor.library.event;

/**
 * The config was fetched and stored.
 */
public class ConfigSuccessEvent {
}
