package com.solrodor.news.di;

import android.content.Context;

import app.feature.version.AccountProvider;

public final class AccountProviderFactory implements g.c.b_2<AccountProvider> {
  /**
   * Returns the module's AccountProvider for this context, passed through g.c.d_2.d.
   */
  public static AccountProvider provideAccount(AppModule instance, Context context) {
    return g.c.d_2.d(instance.provideAccountProvider(context));
  }
}
