/*
 * Turns the last visible item position into a percentage of the list and keeps the running
 * maximum, which only rises.
 */
package com.solrodor.news.utils.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;

import timber.log.Timber;

class ScrollPercentCalculator {

    private LinearLayoutManager layoutManager;
    private int maxPercent;

    ScrollPercentCalculator(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    // Share of items up to the last visible one, in percent
    private int computePercent() {
        float lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        float count = layoutManager.getItemCount();

        // With no visible item (-1) or an empty list, 0 is returned. Otherwise float division
        // avoids truncating early: last visible item 9 of 40 gives (10 / 40) * 100 = 25.
        if (lastVisibleItemPosition == -1 || count == 0)
            return 0;
        else
            return (int) (((lastVisibleItemPosition + 1) / count) * 100);
    }

    int getMaxPercent() {
        return maxPercent;
    }

    void update() {
        int percent = computePercent();
        if (percent > maxPercent) {
            maxPercent = percent;
            Timber.d("Percentage max scrolled: %s", percent);
        }
    }
}
