package com.solrodor.news;

import g.b.b.b.d_2;
import g.b.b.c.c.c_2;

/**
 * View-model scope base, extended by ViewModelComponentImpl, which maps names to providers.
 */
public abstract class ViewModelComponentBase implements d_2, c_2.b_2, g.b.c.a {
}
