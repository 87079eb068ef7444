package com.solrodor.news;

import com.solrodor.news.ui.topic.main.activity.ActivityInjector;
import com.jaltevio.tutorial.ui.TutorialActivityInjector;

import g.b.b.b.a;

/**
 * Activity-scope base, extended by ActivityComponentImpl, which supplies the injectors and
 * builders.
 */
public abstract class ActivityComponentBase implements ActivityInjector, TutorialActivityInjector, a, g.b.b.c.c.a.a_2, dagger.hilt.android.internal.managers.f_2.a, g.b.c.a {
}
