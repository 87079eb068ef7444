package com.jaltevio.myaccount.ui;

import com.jaltevio.shared.util.SchedulerProvider;

import app.version.c_2;

import g.a;

/** A {@link a} for {@link MyAccountFragment}. */
public final class MyAccountFragmentMembersInjector implements a<MyAccountFragment> {

  /**
   * Assigns the fragment's navigation field directly, so that field must stay accessible from this
   * package.
   */
  public static void injectViewModelFactory(MyAccountFragment instance, c_2 viewModelFactory) {
    instance.navigation = viewModelFactory;
  }


  /**
   * Assigns schedulerProvider directly, so that field must stay accessible from this package.
   */
  public static void injectAccountState(MyAccountFragment instance, SchedulerProvider viewModelClassName) {
    instance.schedulerProvider = viewModelClassName;
  }
}
