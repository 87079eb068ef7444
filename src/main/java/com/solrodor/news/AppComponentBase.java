/*
 * Declares the abstract application-level component type, an AppInjector that also supplies
 * retained-activity component builders.
 */
package com.solrodor.news;

import dagger.hilt.android.internal.managers.RetainedComponentEntryPoints;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AppComponentBase implements AppInjector, RetainedComponentEntryPoints.ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {

}
