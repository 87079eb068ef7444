/*
 * Declares the abstract retained-activity component type. It hands out activity component builders
 * and exposes the ActivityRetainedLifecycle through Hilt's retained entry point.
 */
package com.solrodor.news;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.RetainedComponentEntryPoints;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityRetainedComponentBase implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, RetainedComponentEntryPoints.ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
}
