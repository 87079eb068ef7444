package com.google.android.gms.cast.framework;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Cast SDK (play-services-cast-framework), which is not used here: the
 * current cast session and the listeners told of each session's start and end.
 */
public class SessionManager {

    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentCastSession;
    private int sessionCount;

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    /** A session is starting at once, and has started a moment later unless it was ended meanwhile. */
    void startSession(Handler handler) {
        CastSession session = new CastSession();
        currentCastSession = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        handler.post(() -> {
            if (currentCastSession == session) {
                String sessionId = "session-" + (++sessionCount);
                for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                    listener.onSessionStarted(session, sessionId);
                }
            }
        });
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentCastSession;
        if (session == null) {
            return;
        }
        currentCastSession = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
    }
}
