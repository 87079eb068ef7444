/*
 * Drives the presenter with schedulers that all run on the calling thread and a content view that
 * counts onVisible calls and reports a first visible position the test sets. The same
 * one-article-on-top update is applied twice, first with the list at its top and then with it
 * scrolled to position 4. Both updates come after attachView, so the presenter has a view to read
 * and call.
 */
package com.solrodor.news.taco.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.DiffUtil;

import com.jaltevio.shared.util.SchedulerProvider;
import com.solrodor.news.ads.item.AdItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;

/**
 * The new-articles button: an update with new articles shows it only while the list is scrolled
 * down.
 */
public class TacoListPresenterTest {

    private static final class ListView implements TacoListContract.ContentView {
        int firstVisible;
        int shown;

        @Override public void onVisible() { shown++; }
        @Override public void hideContent() { }
        @Override public void scrollToTop() { }
        @Override public int getFirstVisiblePosition() { return firstVisible; }
    }

    /**
     * Trampoline schedulers and pass-through transformers keep all of the presenter's Rx work on
     * the test thread, so the assertions right after applyUpdate see its effects.
     */
    private static final SchedulerProvider SYNC = new SchedulerProvider() {
        @Override public Scheduler io() { return Schedulers.trampoline(); }
        @Override public Scheduler ui() { return Schedulers.trampoline(); }
        @Override public Scheduler background() { return Schedulers.trampoline(); }
        @Override public Scheduler sequential() { return Schedulers.trampoline(); }
        @Override public <T> SingleTransformer<T, T> singleTransformer() { return single -> single; }
        @Override public <T> ObservableTransformer<T, T> observableTransformer() { return observable -> observable; }
    };

    /** One new article on top of the two already listed. */
    private static TacoListUpdate newArticleOnTop() {
        List<String> before = Arrays.asList("b", "c");
        List<String> after = Arrays.asList("a", "b", "c");
        // With strings matched by equality, the diff of [b, c] against [a, b, c] is a single
        // insertion at position 0; contents always compare equal, so no change events are
        // reported.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override public int getOldListSize() { return before.size(); }
            @Override public int getNewListSize() { return after.size(); }
            @Override public boolean areItemsTheSame(int o, int n) { return before.get(o).equals(after.get(n)); }
            @Override public boolean areContentsTheSame(int o, int n) { return true; }
        });
        // Three identical empty items, matching the new list's size of three.
        List<AdItem> items = Collections.nCopies(after.size(), AdItem.EmptyAdItem.INSTANCE);
        return new TacoListUpdate(diff, items);
    }

    @Test
    public void newArticlesShowTheButtonOnlyOnAScrolledList() {
        TacoListPresenter presenter = new TacoListPresenter(SYNC);
        ListView view = new ListView();
        presenter.attachView(view);

        presenter.applyUpdate(newArticleOnTop());
        assertEquals(0, view.shown);
        assertFalse(presenter.isVisible());

        // Scrolled to position 4, the same update calls onVisible once and leaves the presenter
        // visible.
        view.firstVisible = 4;
        presenter.applyUpdate(newArticleOnTop());
        assertEquals(1, view.shown);
        assertTrue(presenter.isVisible());
    }
}
