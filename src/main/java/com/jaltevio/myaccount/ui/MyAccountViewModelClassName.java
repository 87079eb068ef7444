package com.jaltevio.myaccount.ui;

public final class MyAccountViewModelClassName{

  /** Returns the ViewModel's class name. */
  public static String getViewModelClassName() {

    // A plain string, so it does not follow a rename or move of the ViewModel class.
    return "com.jaltevio.myaccount.ui.MyAccountViewModel";
  }
}
