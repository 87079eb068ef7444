package com.urbanairship.push;

/**
 * Stand-in for the Airship push SDK (urbanairship-core), which is not served: the action button of a
 * notification that was tapped.
 */
public class NotificationActionButtonInfo {

    private final String buttonId;

    public NotificationActionButtonInfo(String buttonId) {
        this.buttonId = buttonId;
    }
}
