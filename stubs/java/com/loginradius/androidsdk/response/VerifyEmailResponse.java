// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response;

import com.loginradius.androidsdk.response.login.LoginData;

public class VerifyEmailResponse {
    private final LoginData data;

    public VerifyEmailResponse(LoginData data) { this.data = data; }

    public LoginData getData() { return data; }
}
