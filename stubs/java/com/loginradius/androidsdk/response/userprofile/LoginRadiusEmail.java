// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response.userprofile;

public class LoginRadiusEmail {
    public String Type;
    public String Value;

    public LoginRadiusEmail(String type, String value) {
        Type = type;
        Value = value;
    }
}
