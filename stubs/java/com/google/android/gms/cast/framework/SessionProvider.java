package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Google Cast SDK (play-services-cast-framework), which is not used here: a source
 * of sessions other than the standard cast one.
 */
public abstract class SessionProvider {
}
