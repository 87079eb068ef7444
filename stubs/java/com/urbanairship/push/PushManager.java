package com.urbanairship.push;

/**
 * Stand-in for the Airship push SDK (urbanairship-core), which is not served: keeps whether the user
 * allows notifications and the app's notification listener. No push is ever received.
 */
public class PushManager {

    private volatile boolean userNotificationsEnabled;
    private volatile NotificationListener notificationListener;

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
    }
}
