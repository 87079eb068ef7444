// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response.socialinterface;

import com.google.gson.annotations.SerializedName;

/** A social sign-in provider of the site's configuration. */
public class Provider {
    @SerializedName("Name")
    private String name;

    public String getName() { return name; }
}
