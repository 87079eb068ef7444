package com.urbanairship;

/**
 * Stand-in for the Airship push SDK (urbanairship-core), which is not served: the settings Airship
 * takes off with (app keys, sender id, notification look, URL allow list). They are only kept.
 */
public class AirshipConfigOptions {

    private final String developmentAppKey;
    private final String productionAppKey;
    private final String fcmSenderId;
    private final int notificationIcon;
    private final int notificationAccentColor;

    private AirshipConfigOptions(Builder builder) {
        this.developmentAppKey = builder.developmentAppKey;
        this.productionAppKey = builder.productionAppKey;
        this.fcmSenderId = builder.fcmSenderId;
        this.notificationIcon = builder.notificationIcon;
        this.notificationAccentColor = builder.notificationAccentColor;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private String fcmSenderId;
        private int notificationIcon;
        private int notificationAccentColor;
        private String[] urlAllowList = new String[0];
        private String[] urlAllowListScopeOpenUrl = new String[0];

        public Builder setDevelopmentAppKey(String developmentAppKey) {
            this.developmentAppKey = developmentAppKey;
            return this;
        }

        public Builder setDevelopmentAppSecret(String developmentAppSecret) {
            this.developmentAppSecret = developmentAppSecret;
            return this;
        }

        public Builder setProductionAppKey(String productionAppKey) {
            this.productionAppKey = productionAppKey;
            return this;
        }

        public Builder setProductionAppSecret(String productionAppSecret) {
            this.productionAppSecret = productionAppSecret;
            return this;
        }

        public Builder setFcmSenderId(String fcmSenderId) {
            this.fcmSenderId = fcmSenderId;
            return this;
        }

        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public Builder setNotificationAccentColor(int notificationAccentColor) {
            this.notificationAccentColor = notificationAccentColor;
            return this;
        }

        public Builder setUrlAllowList(String[] urlAllowList) {
            this.urlAllowList = urlAllowList.clone();
            return this;
        }

        public Builder setUrlAllowListScopeOpenUrl(String[] urlAllowListScopeOpenUrl) {
            this.urlAllowListScopeOpenUrl = urlAllowListScopeOpenUrl.clone();
            return this;
        }

        /**
         * Only the app keys, sender id, icon and accent colour reach the options; the secrets and
         * URL allow lists set on the builder are dropped, while Airship's options keep them.
         */
        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
