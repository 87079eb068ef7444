package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: the player's video view. It shows
 * nothing; it carries the event bus of the player.
 */
public class BaseVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitterImpl();

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }
}
