package com.jaltevio.notifications;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The push settings the app gives at start-up (MirrorApp.initNotifications), and the stream of
 * push deep links opened by the user.
 */
public final class NotificationConfig {

    /**
     * Push deep links opened by the user, as UAirshipDeepLinkActivity sends them. The app
     * subscribes once at start-up.
     */
    public static final Subject<DeepLinkEvent> events = PublishSubject.<DeepLinkEvent>create().toSerialized();

    private NotificationConfig() {
    }

    /** The settings every later reader sees; set before Airship takes off. */
    public static void setConfig(Values values) {
        Holder.values = values;
    }

    /**
     * What the push service is configured with.
     */
    public interface Values {
        String getProductionAppKey();

        String getProductionAppSecret();

        String getGcmSender();

        int getNotificationIcon();

        int getNotificationAccentColor();

        /** The scheme of push deep links, {@code <scheme>://article/<articleId>}. */
        String getScheme();

        /** Whether the user allows push notifications; each change is passed to the push service. */
        Observable<Boolean> getAirshipObservable();
    }

    public static final class Holder {
        private static volatile Values values;

        private Holder() {
        }

        /** The settings given to setConfig; throws if none were given. */
        public static Values getInstance() {
            if (values == null) {
                throw new IllegalStateException("NotificationConfig.setConfig has not been called");
            }
            return values;
        }

        public static Observable<Boolean> getAirshipObservable() {
            return getInstance().getAirshipObservable();
        }
    }
}
