package com.solrodor.news;

import dagger.hilt.android.internal.managers.b_2;

/**
 * App-scope base, extended by AppComponent, the root of every other scope.
 */
public abstract class AppComponentBase implements AppInjector, b_2.b_3, g.b.c.a {

}
