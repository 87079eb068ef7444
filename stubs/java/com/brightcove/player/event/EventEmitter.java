package com.brightcove.player.event;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: the player's event bus, as handed to
 * the catalog and the ad player. The stand-ins emit nothing through it.
 */
public interface EventEmitter {
}
