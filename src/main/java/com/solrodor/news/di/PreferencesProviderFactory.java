package com.solrodor.news.di;

import dagger.internal.Preconditions;
import android.content.Context;

import app.sso.SsoAccount;

public final class PreferencesProviderFactory {
  /**
   * Returns the module's SsoAccount for this context, checked to be non-null.
   */
  public static SsoAccount providePreferences(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.ssoAccount(context));
  }
}
