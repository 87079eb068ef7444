// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response;

public class CheckAvailability {
    private final boolean exist;

    public CheckAvailability(boolean exist) { this.exist = exist; }

    public boolean isExist() { return exist; }
}
