package com.brightcove.player.analytics;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: the player's analytics settings
 * (account, source and destination). They are kept; nothing is reported.
 */
public class Analytics {

    private String account;
    private String source;
    private String destination;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
