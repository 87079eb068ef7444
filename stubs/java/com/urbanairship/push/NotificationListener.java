package com.urbanairship.push;

/**
 * Stand-in for the Airship push SDK (urbanairship-core), which is not served: the app's callbacks
 * for its notifications. The opened and foreground-action callbacks return whether the app handled
 * the event.
 */
public interface NotificationListener {

    void onNotificationPosted(NotificationInfo notificationInfo);

    void onNotificationDismissed(NotificationInfo notificationInfo);

    boolean onNotificationOpened(NotificationInfo notificationInfo);

    boolean onNotificationForegroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo);

    void onNotificationBackgroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo);
}
