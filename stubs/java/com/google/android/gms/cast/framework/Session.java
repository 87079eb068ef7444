package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Google Cast SDK (play-services-cast-framework), which is not used here: a session
 * with a cast device.
 */
public abstract class Session {
}
