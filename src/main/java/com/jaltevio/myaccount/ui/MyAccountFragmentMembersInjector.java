/*
 * Provides static setters that write dependencies straight into MyAccountFragment's navigation and
 * schedulerProvider fields, so those fields must be reachable from this package.
 */
package com.jaltevio.myaccount.ui;

import com.jaltevio.shared.util.SchedulerProvider;

import app.version.MyAccountNavigation;

/** A {@link a} for {@link MyAccountFragment}. */
public final class MyAccountFragmentMembersInjector {

  public static void injectViewModelFactory(MyAccountFragment instance, MyAccountNavigation viewModelFactory) {
    instance.navigation = viewModelFactory;
  }


  public static void injectAccountState(MyAccountFragment instance, SchedulerProvider viewModelClassName) {
    instance.schedulerProvider = viewModelClassName;
  }
}
