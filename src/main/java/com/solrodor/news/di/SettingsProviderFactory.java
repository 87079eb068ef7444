package com.solrodor.news.di;

import dagger.internal.Preconditions;
import app.version.AppVersion;

public final class SettingsProviderFactory {
  /**
   * Returns the module's AppVersion, checked to be non-null before returning.
   */
  public static AppVersion provideSettings(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.appVersion());
  }
}
