package com.jaltevio.podcasts.service;

import android.content.Context;
import android.os.Process;

/**
 * Lets this app and the system browse the podcasts; other callers only get the empty root.
 */
public class CallerValidator {
  private final String packageName;

  public CallerValidator(Context context) {
    this.packageName = context.getPackageName();
  }

  public boolean isAllowed(Context context, String callingPackage, int callingUid) {
    return callingUid == Process.myUid()
        || callingUid == Process.SYSTEM_UID
        || packageName.equals(callingPackage);
  }
}
