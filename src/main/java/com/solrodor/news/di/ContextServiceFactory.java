package com.solrodor.news.di;

import android.content.Context;

import app.version.MyAccountNavigation;

public final class ContextServiceFactory implements g.c.b_2<MyAccountNavigation> {
  /**
   * Returns the module's MyAccountNavigation for this context, passed through g.c.d_2.d.
   */
  public static MyAccountNavigation provideService(ActivityModule instance, Context context) {
    return g.c.d_2.d(instance.provideMyAccountNavigation(context));
  }
}
