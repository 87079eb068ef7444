// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response.config;

import com.google.gson.annotations.SerializedName;
import com.loginradius.androidsdk.response.socialinterface.Provider;
import java.util.List;

/** The site's configuration (appInfo): its social sign-in providers. */
public class ConfigResponse {
    @SerializedName("SocialSchema")
    private SocialSchema socialSchema;

    public SocialSchema getSocialSchema() { return socialSchema; }

    public static class SocialSchema {
        @SerializedName("Providers")
        private List<Provider> providers;

        public List<Provider> getProviders() { return providers; }
    }
}
