/*
 * Slides each newly bound item vertically into place by animating translationY from an offset back
 * to zero.
 */
package com.solrodor.news.utils.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SlideInAdapter extends AnimationAdapter {

    /**
     * Offset in pixels. A positive value starts the item below its final spot, so the default 300
     * makes items rise upward as they appear.
     */
    private int startTranslation = 300;

    public SlideInAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        super(wrapped);
    }

    @Override
    protected Animator[] createAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationY", startTranslation, 0f)
        };
    }

    public void setStartTranslation(int translation) {
        startTranslation = translation;
    }
}
