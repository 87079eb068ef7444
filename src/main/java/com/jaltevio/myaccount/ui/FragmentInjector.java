/*
 * Declares the injection entry point that the generated component is cast to.
 */
package com.jaltevio.myaccount.ui;

public interface FragmentInjector {
    void inject(MyAccountFragment myAccountFragment);
}
