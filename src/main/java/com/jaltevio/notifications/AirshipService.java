/*
 * Wraps the Airship push SDK behind a small interface for enabling notifications, editing channel
 * tags and reading the channel id. AirshipServiceImpl.initialize starts the SDK with
 * UAirship.takeOff, using a config built from string resources and NotificationConfig values. Once
 * takeoff completes, setupNotifications installs AirshipPushListener and subscribes to
 * NotificationConfig's push-enabled stream. The other methods all read UAirship.shared(), so they
 * rely on initialize having run first.
 */
package com.jaltevio.notifications;

import android.annotation.SuppressLint;
import android.app.Application;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.channel.TagEditor;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.NotificationListener;
import com.urbanairship.push.PushManager;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

import java.util.Set;

public interface AirshipService {

    void setPushEnabled(boolean enabled);

    void addTag(String label);

    void setTags(Set<String> tags);

    String getChannelId();

    void initialize(Application application);

    void removeTag(String label);

    /**
     * Only onNotificationOpened and onNotificationForegroundAction return values; the other
     * callbacks do nothing.
     */
    class AirshipPushListener implements NotificationListener {

        @Override
        public void onNotificationPosted(NotificationInfo message) {
        }

        @Override
        public void onNotificationDismissed(NotificationInfo message) {
        }

        /**
         * Returns true only when the push message has actions; none gives false.
         */
        @Override
        public boolean onNotificationOpened(NotificationInfo message) {
            Timber.d("#onNotificationOpened (size=%s): %s", message.getMessage().getActions().size(), message.getMessage().getActions());
            // Airship takes true to mean the app handled the open, so it skips its default launch
            // of the app.
            return !message.getMessage().getActions().isEmpty();
        }

        @Override
        public boolean onNotificationForegroundAction(NotificationInfo message, NotificationActionButtonInfo actionButton) {
            // Returning false leaves foreground action buttons to the SDK's default handling.
            return false;
        }

        @Override
        public void onNotificationBackgroundAction(NotificationInfo message, NotificationActionButtonInfo actionButton) {
        }
    }

    class AirshipServiceImpl implements AirshipService {

        /**
         * Used only to pick the thread that subscribes to the push-enabled stream; its values are
         * observed on the main thread.
         */
        private final Scheduler rxScheduler;

        public AirshipServiceImpl(Scheduler rxScheduler){
            this.rxScheduler = rxScheduler;
        }

        /**
         * Every method except initialize goes through UAirship.shared().
         */
        private AirshipChannel getAnalytics(){
            return UAirship.shared().getChannel();
        }

        private TagEditor getNamedUser(){
            // Each call returns a new TagEditor, whose changes take effect only when apply() runs.
            return getAnalytics().editTags();
        }

        @Override
        public void setPushEnabled(boolean pushEnabled){
            // Sets whether the user receives notifications; the same setter also receives values
            // from the observable in setupNotifications.
            UAirship.shared().getPushManager().setUserNotificationsEnabled(pushEnabled);
        }

        /**
         * Each tag edit chain ends with apply().
         */
        @Override
        public void addTag(String label){
            getNamedUser().addTag(label).apply();
        }

        @Override
        public void setTags(Set<String> tags){
            // Replaces the channel's whole tag set, whereas addTag and removeTag change one tag at
            // a time.
            getAnalytics().setTags(tags);
        }

        @Override
        public String getChannelId() {
            // Airship returns null here until the channel has been created.
            return getAnalytics().getId();
        }

        private AirshipConfigOptions buildConfig(Application application) {
            NotificationConfig.Values settings = NotificationConfig.Holder.getInstance();
            // The development key and secret come from string resources and the production ones
            // from NotificationConfig; the "*" allow lists accept any URL, both in general and for
            // opening URLs.
            return AirshipConfigOptions.newBuilder()
                    .setDevelopmentAppKey(application.getString(R.string.urban_airship_dev_app_key))
                    .setDevelopmentAppSecret(application.getString(R.string.urban_airship_dev_app_secret))
                    .setProductionAppKey(settings.getProductionAppKey())
                    .setProductionAppSecret(settings.getProductionAppSecret())
                    .setFcmSenderId(settings.getGcmSender())
                    .setNotificationIcon(settings.getNotificationIcon())
                    .setNotificationAccentColor(settings.getNotificationAccentColor())
                    .setUrlAllowList(new String[]{"*"})
                    .setUrlAllowListScopeOpenUrl(new String[]{"*"})
                    .build();
        }

        private void setupNotifications(UAirship airship) {
            PushManager pushManager = airship.getPushManager();

            AirshipPushListener pushListener = new AirshipPushListener();
            pushManager.setNotificationListener(pushListener);

            // Forwards push-enabled changes to the push manager.
            NotificationConfig.Holder.getAirshipObservable()
                    .subscribeOn(this.rxScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pushManager::setUserNotificationsEnabled, Timber::e);
        }

        @Override
        @SuppressLint("CheckResult")
        public void initialize(Application application) {
            // setupNotifications runs as the callback given to UAirship.takeOff along with the built
            // config.
            UAirship.takeOff(application, buildConfig(application), this::setupNotifications);
        }

        @Override
        public void removeTag(String label){
            // Mirrors addTag, calling removeTag() instead of addTag() on the same chain.
            getNamedUser().removeTag(label).apply();
        }

    }


}
