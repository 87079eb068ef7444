/*
 * Fades each newly bound item in by animating its alpha from a configurable start value up to
 * fully opaque.
 */
package com.solrodor.news.utils.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FadeInAdapter extends AnimationAdapter {
    private final float startAlpha;

    public FadeInAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        // A start alpha of 0 makes items fade in from fully invisible.
        this(wrapped, 0f);
    }

    @Override
    protected Animator[] createAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        };
    }

    public FadeInAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped, float startAlpha) {
        super(wrapped);
        this.startAlpha = startAlpha;
    }
}
