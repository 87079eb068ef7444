package com.longtailvideo.jwplayer.core;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: follows the player's state, which stays idle here.
 */
public class StateTracker {

    private PlayerState state = PlayerState.IDLE;

    public PlayerState getState() {
        return state;
    }
}
