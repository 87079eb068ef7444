package com.solrodor.news.features.notifications;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.jaltevio.corkbeo.R;
import com.jaltevio.notifications.AirshipService;
import com.jaltevio.notifications.NotificationConfig;
import com.solrodor.news.privacy.PrivacyPreferences;

import io.reactivex.Observable;

/**
 * Builds the push settings the app hands to NotificationConfig at start-up: keys and sender from
 * string resources, the status bar icon and accent colour, the deep-link scheme, and the user's
 * stored push consent. Later consent changes reach the push service through PrivacyModule.
 */
public final class NotificationsHelper {

    private NotificationsHelper() {
    }

    public static NotificationConfig.Values create(Context context, AirshipService airshipService) {
        Context app = context.getApplicationContext();
        return new NotificationConfig.Values() {
            @Override
            public String getProductionAppKey() {
                return app.getString(R.string.urban_airship_prod_app_key);
            }

            @Override
            public String getProductionAppSecret() {
                return app.getString(R.string.urban_airship_prod_app_secret);
            }

            @Override
            public String getGcmSender() {
                return app.getString(R.string.fcm_sender_id);
            }

            @Override
            public int getNotificationIcon() {
                return R.drawable.notification_status_bar;
            }

            @Override
            public int getNotificationAccentColor() {
                return ContextCompat.getColor(app, R.color.colorPrimary);
            }

            @Override
            public String getScheme() {
                return app.getString(R.string.push_deep_link_scheme);
            }

            @Override
            public Observable<Boolean> getAirshipObservable() {
                return Observable.fromCallable(() -> new PrivacyPreferences(app).isNotificationsEnabled());
            }
        };
    }
}
