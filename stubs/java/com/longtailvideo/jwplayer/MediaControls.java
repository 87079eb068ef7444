package com.longtailvideo.jwplayer;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player's controls. They keep whether the media is being cast.
 */
public class MediaControls {

    private boolean casting;

    public void setCasting(boolean casting) {
        this.casting = casting;
    }
}
