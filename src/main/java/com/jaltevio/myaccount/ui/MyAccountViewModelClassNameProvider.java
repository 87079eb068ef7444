/*
 * Supplies the MyAccount view model class name, checked non-null by Dagger's provides
 * precondition.
 */
package com.jaltevio.myaccount.ui;

import dagger.internal.Preconditions;

public final class MyAccountViewModelClassNameProvider {

  public static String provideViewModelClassName() {
    return Preconditions.checkNotNullFromProvides(MyAccountViewModelClassName.getViewModelClassName());
  }
}
