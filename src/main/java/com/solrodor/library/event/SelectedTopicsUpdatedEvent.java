/*
 * Marks a change to the user's selected topics, tagged with the screen that made it.
 */
package com.solrodor.library.event;

/**
 * The user's selection of topics changed. origin tells where: 0 discover, 1 topic detail,
 * 2 author dialog, 3 followed authors.
 */
public class SelectedTopicsUpdatedEvent {
    private final int origin;

    /**
     * Private, so origin is always one of 0 to 3, each set by exactly one factory below and read
     * back through getOrigin.
     */
    private SelectedTopicsUpdatedEvent(int origin) {
        this.origin = origin;
    }

    public static SelectedTopicsUpdatedEvent createFromDiscover() {
        return new SelectedTopicsUpdatedEvent(0);
    }

    public static SelectedTopicsUpdatedEvent createFromTopicDetail() {
        return new SelectedTopicsUpdatedEvent(1);
    }

    public static SelectedTopicsUpdatedEvent createFromAuthorDialog() {
        return new SelectedTopicsUpdatedEvent(2);
    }

    public static SelectedTopicsUpdatedEvent createFromFollowed() {
        return new SelectedTopicsUpdatedEvent(3);
    }

    public int getOrigin() {
        return origin;
    }
}
