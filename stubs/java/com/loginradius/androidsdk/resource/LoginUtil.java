// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.resource;

import android.content.Context;
import android.content.SharedPreferences;
import com.loginradius.androidsdk.api.AuthenticationAPI;
import com.loginradius.androidsdk.helper.ErrorResponse;

/** Keeps the signed-in access token in the app's SharedPreferences. */
public class LoginUtil {
    private final SharedPreferences prefs;

    public interface LogoutCallback {
        void onResult(Boolean isSuccess, Boolean isNetworkError, ErrorResponse errorResponse);
    }

    public LoginUtil(Context context) {
        prefs = context.getSharedPreferences("loginradius.session", Context.MODE_PRIVATE);
    }

    public void setLogin(String accessToken) {
        prefs.edit().putString("access_token", accessToken).apply();
    }

    public String getAccessToken() {
        return prefs.getString("access_token", "");
    }

    public boolean isLogin() {
        return !getAccessToken().isEmpty();
    }

    /** Ends the session: the token no longer opens the account, and is forgotten here. */
    public void logout(String accessToken, LogoutCallback callback) {
        AuthenticationAPI.invalidateToken(accessToken);
        prefs.edit().remove("access_token").apply();
        callback.onResult(true, false, null);
    }
}
