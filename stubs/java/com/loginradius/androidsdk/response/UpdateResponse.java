// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response;

public class UpdateResponse {
    public boolean IsPosted = true;
}
