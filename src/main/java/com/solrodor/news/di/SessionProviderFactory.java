package com.solrodor.news.di;

import com.jaltevio.shared.util.SchedulerProvider;

public final class SessionProviderFactory implements g.c.b_2<SchedulerProvider> {
  /**
   * Returns the module's SchedulerProvider, passed through g.c.d_2.d before returning.
   */
  public static SchedulerProvider provideSession(AppModule instance) {
    return g.c.d_2.d(instance.provideSchedulerProvider());
  }
}
