/*
 * Declares the abstract activity-level Hilt component type. It joins the activity injectors for
 * the main and tutorial screens with Hilt's entry points for default view-model factories and
 * fragment component builders.
 */
package com.solrodor.news;

import com.solrodor.news.ui.topic.main.activity.ActivityInjector;
import com.jaltevio.tutorial.ui.TutorialActivityInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityComponentBase implements ActivityInjector, TutorialActivityInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
}
