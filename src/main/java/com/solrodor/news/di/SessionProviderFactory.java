package com.solrodor.news.di;

import dagger.internal.Preconditions;
import com.jaltevio.shared.util.SchedulerProvider;

public final class SessionProviderFactory {
  /**
   * Returns the module's SchedulerProvider, checked to be non-null before returning.
   */
  public static SchedulerProvider provideSession(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.schedulerProvider());
  }
}
