/*
 * Scroll listener that tracks how far down a linear list the user has got. When scrolling stops or
 * a fling starts settling, it has ScrollPercentCalculator recompute, and getMaxPercent reports the
 * highest value seen.
 */
package com.solrodor.news.utils.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollDepthTracker extends RecyclerView.OnScrollListener {

    private final ScrollPercentCalculator calculator;

    public ScrollDepthTracker(LinearLayoutManager layoutManager) {
        calculator = new ScrollPercentCalculator(layoutManager);
    }

    public int getMaxPercent() {
        return calculator.getMaxPercent();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            calculator.update();
        }
    }

    /**
     * Contract for a component that exposes its layout manager, whether it can scroll, and a way
     * to add or remove scroll listeners.
     */
    public interface ScrollHost {

        LinearLayoutManager getLayoutManager();

        boolean canScroll();

        void addListener(RecyclerView.OnScrollListener listener);

        void removeListener(RecyclerView.OnScrollListener listener);
    }
}
