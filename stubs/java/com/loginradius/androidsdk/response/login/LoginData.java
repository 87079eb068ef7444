// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response.login;

/** An access token with the profile it opens. */
public class LoginData {
    private final String accessToken;
    private final Profile profile;

    public LoginData(String accessToken, Profile profile) {
        this.accessToken = accessToken;
        this.profile = profile;
    }

    public String getAccessToken() { return accessToken; }
    public Profile getProfile() { return profile; }
}
