package com.solrodor.news.di;

import app.version.AppVersion;

public final class SettingsProviderFactory implements g.c.b_2<AppVersion> {
  /**
   * Returns the module's AppVersion, passed through g.c.d_2.d before returning.
   */
  public static AppVersion provideSettings(AppModule instance) {
    return g.c.d_2.d(instance.provideAppVersion());
  }
}
