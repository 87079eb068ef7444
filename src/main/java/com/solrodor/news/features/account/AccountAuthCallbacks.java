/*
 * Turns SSO sign-in, registration and password-reset callbacks into calls on an
 * AppComponent.SsoListener. Numeric error codes become names through mapErrorCode. On success the
 * user's uid, email, a display name from displayName and a provider label from providerName are
 * passed on. The class keeps no state beyond the listener it is given.
 */
package com.solrodor.news.features.account;

import timber.log.Timber;
import android.text.TextUtils;

import com.solrodor.news.analytics.AppComponent;

import app.sso.analytics.SsoAnalytics;
import f.f.k.social.SocialProvider;
import f.f.k.social.UserInfo;

public class AccountAuthCallbacks implements SsoAnalytics {

  private final AppComponent.SsoListener callbacks;

  public AccountAuthCallbacks(AppComponent.SsoListener callbacks) {
    this.callbacks = callbacks;
  }

  /**
   * Prefers the nickname, then the name, and falls back to an empty string; a null or empty value
   * counts as missing, so nickname "" and name "Ann" gives "Ann".
   */
  public static String displayName(UserInfo result) {
    final String nickname = result.getNickName();
    if (!TextUtils.isEmpty(nickname)) {
      return nickname;
    }
    final String name = result.getName();
    if (!TextUtils.isEmpty(name)) {
      return name;
    }
    return "";
  }

  /**
   * Maps the known codes, 0 and negatives, to fixed names. Any other code is handed to Timber.e
   * wrapped in UnmappedErrorException and returned as "error=<code>". For example, -99 gives
   * "error=-99".
   */
  public static String mapErrorCode(int error) {
    // Any positive code takes the default branch, so 5 gives "error=5" and is logged, while 0 maps
    // to UNEXPECTED.
    switch (error) {

      case -13:
        return "ACCOUNTS_LINKED_SUCCESSFULLY";

      case -15:
        return "LINKING_ACCOUNT_SOCIAL_TO_SITE";

      case -14:
        return "LINKING_ACCOUNT_SOCIAL_TO_SOCIAL";

      case -43:
        return "ACCOUNT_HAS_BEEN_LOCKED";

      case -8:
        return "ALREADY_EXIST_NICKNAME";

      case -7:
        return "INVALID_NICKNAME";

      case -9:
        return "EMAIL_NOT_EXIST";

      case -35:
        return "MISSED_REQUIRED_PARAM";

      case -24:
        return "INVALID_LOGIN_OR_PASSWORD";

      case -6:
        return "LOGIN_IDENTIFIER_EXISTS";

      case -2:
        return "NO_INTERNET_CONNECTION";

      case -1:
        return "ERROR_PENDING_REGISTRATION";

      case -10:
        return "CAPTCHA_REQUIRED";

      case -17:
        return "ERROR_API_RATE_LIMIT";

      case -12:
        return "ERROR_OPERATION_CANCELED";

      case -5:
        return "INVALID_ARGUMENT";

      case -4:
        return "UNIQUE_IDENTIFIER_EXISTS";

      case -26:
        return "ACCOUNT_ALREADY_EXIST";

      case -11:
        return "ERROR_PERMISSION_DENIED";

      case -16:
        return "ERROR_PROVIDER";

      case 0:
        return "UNEXPECTED";

      default: {
        Timber.e(new UnmappedErrorException(error));
        return "error=" + error;
      }
    }
  }

  /**
   * Exists only to carry the unmapped code to Timber.e with a stack trace; for -99 its message
   * reads "Not mapped error: -99".
   */
  static class UnmappedErrorException extends Exception {

    UnmappedErrorException(int error) {
      super("Not mapped error: " + error);
    }
  }

  /**
   * Compares against each provider's singleton INSTANCE and maps it to an analytics label; the
   * unspecified provider counts as email, and any other provider throws IllegalArgumentException.
   */
  private static String providerName(SocialProvider provider) {
    if (SocialProvider.UnspecifiedProvider.INSTANCE.equals(provider)) {
      return "email";
    }

    if (SocialProvider.GoogleProvider.INSTANCE.equals(provider)) {
      return "gmail";
    }

    if (SocialProvider.FacebookProvider.INSTANCE.equals(provider)) {
      return "facebook";
    }

    if (SocialProvider.TwitterProvider.INSTANCE.equals(provider)) {
      return "twitter";
    }

    if (SocialProvider.AppleProvider.INSTANCE.equals(provider)) {
      return "apple";
    }

    throw new IllegalArgumentException("Unknown account: " + provider);
  }

  public void onLoaded() {
    callbacks.onSsoMoreInfoOpened();
  }

  @Override
  public void onLoginError(int error) {
    callbacks.onSsoSignInError(mapErrorCode(error));
  }

  /**
   * Reports through the same sign-in error event as onLoginError, so the listener cannot tell the
   * two sources apart.
   */
  public void onCardClicked(int error) {
    callbacks.onSsoSignInError(mapErrorCode(error));
  }

  /**
   * displayName supplies the nickname-or-name value here. An unknown provider throws from this
   * callback before anything is tracked.
   */
  @Override
  public void onLoginSuccess(UserInfo result, SocialProvider provider) {
    callbacks.onSsoSignInSuccess(
      result.getUid(),
      result.getEmail(),
      displayName(result),
      providerName(provider)
    );
  }

  /**
   * Sends the same four values as onLoginSuccess but as a registration event, and likewise throws
   * for an unknown provider.
   */
  @Override
  public void onRegisterSuccess(UserInfo result, SocialProvider provider) {
    callbacks.onSsoRegisterSuccess(
      result.getUid(),
      result.getEmail(),
      displayName(result),
      providerName(provider)
    );
  }

  @Override
  public void onRegisterError(int error) {
    callbacks.onSsoRegisterError(mapErrorCode(error));
  }

  @Override
  public void onLoginOrRegisterLoggedIn() {
    callbacks.onSsoLoginRegLogin();
  }

  @Override
  public void onForgotPasswordError(int error) {
    callbacks.onSsoResetError(mapErrorCode(error));
  }

  @Override
  public void onForgotPasswordSuccess() {
    callbacks.onSsoResetSuccess();
  }
}
