// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response.register;

public class RegisterResponse {
    public boolean IsPosted = true;
}
