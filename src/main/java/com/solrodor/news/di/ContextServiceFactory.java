package com.solrodor.news.di;

import dagger.internal.Preconditions;
import android.content.Context;

import app.version.MyAccountNavigation;

public final class ContextServiceFactory {
  /**
   * Returns the module's MyAccountNavigation for this context, checked to be non-null.
   */
  public static MyAccountNavigation provideService(ActivityModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.myAccountNavigation(context));
  }
}
