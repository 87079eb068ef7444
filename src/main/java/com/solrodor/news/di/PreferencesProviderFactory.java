package com.solrodor.news.di;

import android.content.Context;

import app.sso.SsoAccount;

public final class PreferencesProviderFactory implements g.c.b_2<SsoAccount> {
  /**
   * Returns the module's SsoAccount for this context, passed through g.c.d_2.d.
   */
  public static SsoAccount providePreferences(AppModule instance, Context context) {
    return g.c.d_2.d(instance.provideSsoAccount(context));
  }
}
