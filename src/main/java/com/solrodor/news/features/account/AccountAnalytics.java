package com.solrodor.news.features.account;

import android.text.TextUtils;

import f.f.k.social.UserInfo;

/**
 * The account's state as the analytics user property reports it. The app sells no subscription,
 * so the state is the account's: no account, registered but not verified, or verified.
 */
public final class AccountAnalytics {

  private AccountAnalytics() {
  }

  /**
   * "" for a user without an id (nobody signed in), "registered" before the email is verified,
   * "verified" after.
   */
  public static String getSubscriptionState(UserInfo user) {
    if (TextUtils.isEmpty(user.getUid())) {
      return "";
    }
    return user.isVerified() ? "verified" : "registered";
  }
}
