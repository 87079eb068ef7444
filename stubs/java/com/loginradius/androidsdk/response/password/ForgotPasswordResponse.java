// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response.password;

public class ForgotPasswordResponse {
    public boolean IsPosted = true;
}
