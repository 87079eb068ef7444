// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.helper;

import android.app.Activity;

/** Holds the site settings given at start-up. Social sign-in (Google, Facebook, web) has no provider here. */
public class LoginRadiusSDK {
    private static String apiKey;
    private static String siteName;
    private static String verificationUrl;
    private static String resetPasswordUrl;

    public static boolean validate() {
        return apiKey != null && !apiKey.isEmpty() && siteName != null && !siteName.isEmpty();
    }

    public static String getVerificationUrl() { return verificationUrl; }

    public static String getResetPasswordUrl() { return resetPasswordUrl; }

    public static class Initialize {
        public void setApiKey(String key) { apiKey = key; }
        public void setSiteName(String name) { siteName = name; }
        public void setVerificationUrl(String url) { verificationUrl = url; }
        public void setResetPasswordUrl(String url) { resetPasswordUrl = url; }
    }

    /** Native Google/Facebook sign-in: no provider app here, so nothing starts. */
    public static class NativeLogin {
        private String socialAppName;
        public void setRequired(boolean required) { }
        public void setSocialAppName(String name) { socialAppName = name; }
        public void startGoogleNativeLogin(Activity activity, int requestCode) { }
        public void startFacebookNativeLogin(Activity activity, int requestCode) { }
    }

    /** Hosted web sign-in: no provider page here, so nothing starts. */
    public static class WebLogin {
        private String provider;
        public void setRequired(boolean required) { }
        public void setProvider(String name) { provider = name; }
        public void startWebLogin(Activity activity, int requestCode) { }
    }
}
