package com.solrodor.news.di;

import dagger.internal.Preconditions;
import android.content.Context;

import app.common.version.SsoErrorHandler;

public final class AccountProviderFactory {
  /**
   * Returns the module's AccountProvider for this context, checked to be non-null.
   */
  public static SsoErrorHandler provideAccount(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.myAccountTracking(context));
  }
}
