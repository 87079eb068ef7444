/*
 * Abstract fragment-level component type joining the FragmentInjector for MyAccountFragment with
 * Hilt's fragment view-model factory entry point.
 */
package com.solrodor.news;

import com.jaltevio.myaccount.ui.FragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class FragmentComponentBase implements FragmentInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {

}
