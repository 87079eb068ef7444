package com.longtailvideo.jwplayer.core.eventbus.dispatch;

import com.longtailvideo.jwplayer.events.listeners.EventListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: keeps the listeners of each event type. The stand-in player dispatches no events.
 */
public class EventDispatcher<T extends Enum<T>> {

    private final Map<T, List<EventListener>> listeners;

    public EventDispatcher(Class<T> eventType) {
        this.listeners = new EnumMap<>(eventType);
    }

    public synchronized void addListener(T event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
    }

    public synchronized void removeListener(T event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }
}
