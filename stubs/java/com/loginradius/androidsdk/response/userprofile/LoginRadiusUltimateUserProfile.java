// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.response.userprofile;

import com.loginradius.androidsdk.response.userprofile.identity.Identity;
import java.util.List;

/** The full profile that readAllUserProfile returns. */
public class LoginRadiusUltimateUserProfile {
    public String ID;
    public String FirstName;
    public String LastName;
    public List<LoginRadiusEmail> Email;
    public String HttpsImageUrl;
    public String Provider;
    private String userName;
    private List<Identity> identities;
    private Boolean emailVerified;

    public LoginRadiusUltimateUserProfile(String id, String firstName, String lastName, List<LoginRadiusEmail> email,
                                          String httpsImageUrl, String provider, String userName,
                                          List<Identity> identities, Boolean emailVerified) {
        ID = id;
        FirstName = firstName;
        LastName = lastName;
        Email = email;
        HttpsImageUrl = httpsImageUrl;
        Provider = provider;
        this.userName = userName;
        this.identities = identities;
        this.emailVerified = emailVerified;
    }

    public String getUserName() { return userName; }
    public List<Identity> getIdentities() { return identities; }
    public Boolean getEmailVerified() { return emailVerified; }
}
