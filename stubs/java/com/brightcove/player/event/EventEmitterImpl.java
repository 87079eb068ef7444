package com.brightcove.player.event;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: the plain event bus.
 */
public class EventEmitterImpl implements EventEmitter {
}
