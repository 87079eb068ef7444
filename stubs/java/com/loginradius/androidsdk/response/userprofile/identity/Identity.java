// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response.userprofile.identity;

public class Identity {
    private final String provider;

    public Identity(String provider) { this.provider = provider; }

    public String getProvider() { return provider; }
}
