package com.solrodor.news;

import com.jaltevio.myaccount.ui.FragmentInjector;

import g.b.b.b.c_2;
import g.b.b.c.c.a;

/**
 * Fragment-scope base, extended by FragmentComponentImpl, which injects MyAccountFragment.
 */
public abstract class FragmentComponentBase implements FragmentInjector, c_2, a.b_2, g.b.c.a {

}
