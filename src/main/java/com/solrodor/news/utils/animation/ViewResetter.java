package com.solrodor.news.utils.animation;

import android.view.View;

import d.i.r.v;

public final class ViewResetter {

    // Restores the view's default alpha, scale, translation, rotation and pivot
    public static void resetView(View view) {
        v.o0(view, 1.0f);
        v.H0(view, 1.0f);
        v.G0(view, 1.0f);
        v.L0(view, 0.0f);
        v.K0(view, 0.0f);
        v.D0(view, 0.0f);
        v.F0(view, 0.0f);
        v.E0(view, 0.0f);
        // This uses measured sizes, so it must run after layout. Integer division gives a height
        // of 101 a pivot of 50.
        v.B0(view, view.getMeasuredHeight() / 2);
        v.A0(view, view.getMeasuredWidth() / 2);
        v.d(view).e(null).h(0L);
    }

}
