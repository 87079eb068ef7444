package com.jaltevio.myaccount.ui;

import g.c.b_2;
import g.c.d_2;

public final class MyAccountViewModelClassNameProvider implements b_2<String> {

  public static String provideViewModelClassName() {
    // The value comes from MyAccountViewModelClassName, passed through d_2.d.
    return d_2.d(MyAccountViewModelClassName.getViewModelClassName());
  }
}
