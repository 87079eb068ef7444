/*
 * Abstract view-model-level component type exposing, through Hilt's factory entry point, the map
 * from view-model class names to providers.
 */
package com.solrodor.news;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelComponentBase implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
