/*
 * Reads and writes app-wide values in one private SharedPreferences file: an installation id, an
 * app code, an extra text size, and flags for first launch and for the new-user tutorial. Each
 * getter supplies its own default when its key was never written. Each setter commits with apply,
 * so the new value is visible to later reads at once while the disk write happens in the
 * background.
 */
package com.solrodor.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPrefs {

    private static final String TAG_TEXT_EXTRA_SIZE = "TAG_TEXT_EXTRA_SIZE";
    private static final String TAG_RESET_BELLOW_APP_CODE = "TAG_RESET_BELLOW_APP_CODE";
    private static final String TAG_INSTALLATION_IDENTIFIER = "TAG_INSTALLATION_IDENTIFIER";
    private static final String TAG_IS_FIRST_LAUNCH = "TAG_IS_FIRST_LAUNCH";
    private static final String TAG_IS_NEW_USER_TUTORIAL_SHOWN = "TAG_IS_NEW_USER_TUTORIAL_SHOWN";

    private SharedPreferences prefs;

    public CommonPrefs(Context context) {
        prefs = context.getSharedPreferences("mirror_common_shar_pref", Context.MODE_PRIVATE);
    }

    public boolean hasInstallationId() {
        // True only once setInstallationId has stored a non-null id, because putString with null
        // removes the key.
        return prefs.contains(TAG_INSTALLATION_IDENTIFIER);
    }

    public String getInstallationId() {
        return prefs.getString(TAG_INSTALLATION_IDENTIFIER, null);
    }

    public int getResetBelowAppCode() {
        // -1 means no app code was ever stored.
        return prefs.getInt(TAG_RESET_BELLOW_APP_CODE, -1);
    }

    public int getTextExtraSize() {
        // 0 until setTextExtraSize is called.
        return prefs.getInt(TAG_TEXT_EXTRA_SIZE, 0);
    }


    public boolean isFirstLaunch() {
        // Stays true until markFirstLaunchDone writes false.
        return prefs.getBoolean(TAG_IS_FIRST_LAUNCH, true);
    }

    public boolean isNewUserTutorialShown() {
        return prefs.getBoolean(TAG_IS_NEW_USER_TUTORIAL_SHOWN, false);
    }

    public void markFirstLaunchDone() {
        prefs.edit().putBoolean(TAG_IS_FIRST_LAUNCH, false).apply();
    }

    public void setResetBelowAppCode(int appCode) {
        prefs.edit().putInt(TAG_RESET_BELLOW_APP_CODE, appCode).apply();
    }

    public void setInstallationId(String installationId) {
        prefs.edit().putString(TAG_INSTALLATION_IDENTIFIER, installationId).apply();
    }

    public void markNewUserTutorialShown() {
        prefs.edit().putBoolean(TAG_IS_NEW_USER_TUTORIAL_SHOWN, true).apply();
    }

    public void setTextExtraSize(int size){
        prefs.edit().putInt(TAG_TEXT_EXTRA_SIZE, size).apply();
    }
}
