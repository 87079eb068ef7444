package com.longtailvideo.jwplayer.viewability;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.eventbus.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.eventbus.types.AdEvent;
import com.longtailvideo.jwplayer.core.eventbus.types.ViewabilityEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.PlayingStateEvent;
import com.longtailvideo.jwplayer.events.listeners.AdListener2;
import com.longtailvideo.jwplayer.events.listeners.PlaybackListener;
import com.longtailvideo.jwplayer.events.listeners.ViewListener;
import com.longtailvideo.jwplayer.events.listeners.ViewListener2;

/**
 * Monitors ad and viewability events to determine when
 * an impression can be considered viewable.
 */

public final class ViewabilityTracker implements PlaybackListener, ViewListener, ViewListener2, AdListener2 {
    /**
     * active follows the player's playing state, and visible follows ad play and pause.
     * delayElapsed makes the callback fire at most once until onAdComplete clears it.
     */
    private boolean active;
    private boolean visible;

    private boolean delayElapsed;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the tracker must be
     * built on a thread that has one.
     */
    private Handler handler = new Handler();
    private Runnable callback = null;

    private EventDispatcher<AdEvent> adEvents;
    private EventDispatcher<ViewabilityEvent> viewEvents;

    /**
     * @param adEvents  The AdEvent EventDispatcher to listen to for ad events
     * @param viewEvents  The ViewabilityEvent EventDispatcher to listen to for visibility events
     * @param callback  The Runnable to execute once the ad has been continuously visible for 2 seconds
     */
    public ViewabilityTracker(EventDispatcher<AdEvent> adEvents, EventDispatcher<ViewabilityEvent> viewEvents, Runnable callback) {
        active = true;
        delayElapsed = false;
        visible = false;

        this.adEvents = adEvents;
        this.viewEvents = viewEvents;

        viewEvents.addListener(ViewabilityEvent.VIEWABLE, this);
        adEvents.addListener(AdEvent.AD_COMPLETE, this);
        adEvents.addListener(AdEvent.AD_PAUSE, this);
        adEvents.addListener(AdEvent.AD_PLAY, this);

        this.callback = callback;
    }

    /**
     * This posts a 2000 ms timer. Repeated calls can queue several timers, but the check inside
     * run lets only the first one invoke the callback.
     */
    private void scheduleCallback() {
        if (!delayElapsed) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!delayElapsed) {
                        delayElapsed = true;
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * The handler is private to this tracker, so clearing everything on it removes only this
     * tracker's pending timers.
     */
    private void cancelCallback() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Marks the ad as not visible and cancels any pending callback
     */
    @Override
    public void onAdPause(AdPauseEvent event) {
        visible = false;
        cancelCallback();
    }

    @Override
    public void onAdPlay(AdPlayEvent event) {
        visible = true;
        // Visibility is recorded even while inactive, so a later switch to playing can schedule
        // the timer.
        if (active) {
            scheduleCallback();
        }
    }

    /**
     * Sets the active boolean flag to true or false based on the state of the player
     */
    @Override
    public void onPlayingStateChanged(PlayingStateEvent event) {
        boolean isPlaying = event.isPlaying();
        // Only transitions matter. Resuming while visible restarts the full 2 seconds rather than
        // the time that was left.
        if (isPlaying != active) {
            if (!isPlaying) {
                cancelCallback();
            } else if (visible) {
                scheduleCallback();
            }
        }
        active = isPlaying;
    }

    /**
     * Cancels any pending callback and resets the elapsed delay
     */
    @Override
    public void onAdComplete(AdCompleteEvent event) {
        cancelCallback();
        // Clearing the flag lets the callback fire again for the next ad.
        delayElapsed = false;
    }

    /**
     * Removes all EventListeners used to determine when impression should be considered viewable
     */
    public void removeListeners() {
        adEvents.removeListener(AdEvent.AD_COMPLETE, this);
        adEvents.removeListener(AdEvent.AD_PAUSE, this);
        adEvents.removeListener(AdEvent.AD_PLAY, this);
        viewEvents.removeListener(ViewabilityEvent.VIEWABLE, this);
        cancelCallback();
    }
}
