/*
 * Holds an ordered list of onboarding pages and a cursor over them. advance() moves the cursor
 * through getNext: from no page to the first page, then forward one page at a time, and back to no
 * page after the last one, so the next advance starts over. reset() clears the cursor, and copy()
 * takes the same pages with a fresh, empty cursor.
 */
package com.jaltevio.model.tacos;

import com.jaltevio.shared.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OnBoarding {
    final private List<OnBoardingPage> items = new ArrayList<>();
    private OnBoardingPage current;

    public OnBoarding(List<OnBoardingPage> items) {
        if (CollectionUtils.isNotEmptyCollection(items)) {
            this.items.addAll(items);
        }
    }

    public static OnBoarding copy(OnBoarding source) {
        return new OnBoarding(source.items);
    }

    public OnBoardingPage getCurrent() {
        return current;
    }

    public OnBoardingPage getFirst() {
        return CollectionUtils.isEmptyCollection(items) ? null : items.get(0);
    }

    public OnBoardingPage getNext(OnBoardingPage current) {
        if (CollectionUtils.isEmptyCollection(this.items)) {
            return null;
        }

        if (current == null) {
            return getFirst();
        }
        // indexOf uses the page's equals and returns the first match; a page that is not in the
        // list gives null.
        int index = this.items.indexOf(current);
        if (index < 0) {
            return null;
        }
        if ((index + 1) < this.items.size()) {
            return this.items.get(index + 1);
        }
        return null;
    }

    public OnBoardingPage advance() {
        this.current = getNext(this.current);
        return this.current;
    }

    public int size() {
        return this.items.size();
    }

    public void reset() {
        this.current = null;
    }
}
