/*
 * Wraps another RecyclerView adapter and adds an entrance animation to items as they are bound.
 * Data and lifecycle calls go to the delegate, and after each bind animateItem asks the subclass's
 * createAnimators for animators on the item view and starts them. lastPosition is the shared
 * state: it holds the furthest position animated so far. Items bound at or before it are snapped
 * back to their resting state through ViewResetter instead of being animated again.
 */
package com.solrodor.news.utils.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.news.utils.AnimationUtils;

import java.util.List;

public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int duration = 300;
    private Interpolator interpolator = AnimationUtils.getLinearInterpolator();
    /**
     * Starts at -1 so that position 0 counts as new on the very first bind.
     */
    private int lastPosition = -1;
    private boolean firstOnly = true;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> delegate;

    AnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        delegate = wrapped;
    }

    protected abstract Animator[] createAnimators(View view);

    // Animates items bound for the first time; already shown ones are reset instead
    private void animateItem(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();

        // Example: after positions 0 to 5 have animated, lastPosition is 5. Binding 6 animates and
        // moves it to 6, while scrolling back and binding 3 takes the else branch.
        if (!firstOnly || (position > lastPosition)) {
            for (Animator anim : createAnimators(holder.itemView)) {
                anim.setDuration(duration).start();
                anim.setInterpolator(interpolator);
            }
            lastPosition = position;
        }
        else {
            // Recycled item views may still carry a half-finished alpha or translation from an
            // earlier animation, so they are reset to their resting values here.
            ViewResetter.resetView(holder.itemView);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    /**
     * Positions at or below start are treated as already shown. For example, start 4 leaves items
     * 0 to 4 unanimated, and the first animation plays for item 5.
     */
    public void setStartPosition(int start) {
        lastPosition = start;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        delegate.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
        // Runs after the delegate has bound the holder, so every bind, new or repeated, goes
        // through the position check.
        animateItem(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        delegate.onBindViewHolder(holder, position, payloads);
        // Partial binds with payloads also pass through the position check, so an updated item at
        // or before lastPosition is reset rather than animated.
        animateItem(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        delegate.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        delegate.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers are registered on both this adapter and the delegate, so change notifications
        // raised by the delegate reach the RecyclerView that observes this wrapper.
        super.registerAdapterDataObserver(observer);
        delegate.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        delegate.unregisterAdapterDataObserver(observer);
    }
}
