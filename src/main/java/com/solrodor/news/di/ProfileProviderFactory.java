package com.solrodor.news.di;

import dagger.internal.Preconditions;
import android.content.Context;

import app.version.FeatureFlagStore;

public final class ProfileProviderFactory {
  /**
   * Returns the module's FeatureFlagStore for this context, checked to be non-null.
   */
  public static FeatureFlagStore provideProfile(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.featureFlagStore(context));
  }
}
