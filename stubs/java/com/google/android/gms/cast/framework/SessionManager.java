package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Google Cast SDK (play-services-cast-framework), which is not used here: keeps the
 * current cast session, which stays null since no cast device is ever found.
 */
public class SessionManager {

    private CastSession currentCastSession;

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public void endCurrentSession(boolean stopCasting) {
        currentCastSession = null;
    }
}
