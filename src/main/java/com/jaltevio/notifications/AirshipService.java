package com.jaltevio.notifications;

import android.annotation.SuppressLint;
import android.app.Application;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.c0.o_2;
import com.urbanairship.push.d_2;
import com.urbanairship.push.e_2;
import com.urbanairship.push.g_2;
import com.urbanairship.push.i_2;

import io.reactivex.Scheduler;

import java.util.Set;

public interface AirshipService {

    void setPushEnabled(boolean enabled);

    void addTag(String label);

    void setTags(Set<String> tags);

    String getChannelId();

    void initialize(Application application);

    void removeTag(String label);

    /**
     * Only d and b return values; the other callbacks do nothing.
     */
    class AirshipPushListener implements g_2 {

        @Override
        public void e(e_2 message) {
        }

        @Override
        public void c(e_2 message) {
        }

        /**
         * Returns true only when message.b().e() has entries; an empty collection gives false.
         */
        @Override
        public boolean d(e_2 message) {
            r.a.a.a("#onNotificationOpened (size=%s): %s", message.b().e().size(), message.b().e());
            return !message.b().e().isEmpty();
        }

        @Override
        public boolean b(e_2 message, d_2 actionButton) {
            // Always false for action buttons.
            return false;
        }

        @Override
        public void a(e_2 message, d_2 actionButton) {
        }
    }

    class AirshipServiceImpl implements AirshipService {

        private final Scheduler rxScheduler;

        public AirshipServiceImpl(Scheduler rxScheduler){
            this.rxScheduler = rxScheduler;
        }

        /**
         * Every method except initialize goes through UAirship.N().
         */
        private com.urbanairship.c0.a getAnalytics(){
            return UAirship.N().o();
        }

        private o_2 getNamedUser(){
            return getAnalytics().F();
        }

        @Override
        public void setPushEnabled(boolean pushEnabled){
            UAirship.N().B().V(pushEnabled);
        }

        /**
         * Each tag edit chain ends with c().
         */
        @Override
        public void addTag(String label){
            getNamedUser().e(label).c();
        }

        @Override
        public void setTags(Set<String> tags){
            // Passes the whole set in one call rather than tag by tag.
            getAnalytics().R(tags);
        }

        @Override
        public String getChannelId() {
            return getAnalytics().H();
        }

        private AirshipConfigOptions buildConfig(Application application) {
            NotificationConfig.Values settings = NotificationConfig.Holder.getInstance();
            // The development key and secret come from string resources. The production key and
            // secret, sender, icon and colour come from NotificationConfig.
            return AirshipConfigOptions.e()
                    .b0(application.getString(R.string.urban_airship_dev_app_key))
                    .c0(application.getString(R.string.urban_airship_dev_app_secret))
                    .o0(settings.getProductionAppKey())
                    .p0(settings.getProductionAppSecret())
                    .i0(settings.getGcmSender())
                    .m0(settings.getNotificationIcon())
                    .k0(settings.getNotificationAccentColor())
                    .y0(new String[]{"*"})
                    .x0(new String[]{"*"})
                    .N();
        }

        /**
         * The listener is registered before the observable is subscribed to.
         */
        private void setupNotifications(UAirship airship) {
            i_2 pushManager = airship.B();

            AirshipPushListener pushListener = new AirshipPushListener();
            pushManager.U(pushListener);

            // Forwards push-enabled changes to the push manager.
            NotificationConfig.Holder.getAirshipObservable()
                    .H(this.rxScheduler)
                    .x(io.reactivex.b0.c.a.c())
                    .F(pushManager::V, r.a.a::d);
        }

        @Override
        @SuppressLint("CheckResult")
        public void initialize(Application application) {
            // setupNotifications runs as the callback given to UAirship.O along with the built
            // config.
            UAirship.O(application, buildConfig(application), this::setupNotifications);
        }

        @Override
        public void removeTag(String label){
            // Mirrors addTag, calling a() instead of e() on the same chain.
            getNamedUser().a(label).c();
        }

    }


}
