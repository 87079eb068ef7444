package com.solrodor.news;

import dagger.hilt.android.internal.managers.a;

import g.b.b.b.b_2;

/**
 * Activity-retained scope base, extended by ActivityRetainedComponentImpl, which supplies the
 * builders.
 */
public abstract class ActivityRetainedComponentBase implements b_2, a.a_2, dagger.hilt.android.internal.managers.b_2.d_2, g.b.c.a {
}
