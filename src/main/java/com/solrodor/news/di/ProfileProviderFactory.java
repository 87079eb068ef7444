package com.solrodor.news.di;

import android.content.Context;

import app.version.FeatureFlagStore;

public final class ProfileProviderFactory implements g.c.b_2<FeatureFlagStore> {
  /**
   * Returns the module's FeatureFlagStore for this context, passed through g.c.d_2.d.
   */
  public static FeatureFlagStore provideProfile(AppModule instance, Context context) {
    return g.c.d_2.d(instance.provideFeatureFlagStore(context));
  }
}
