package com.solrodor.news.taco.list;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.jaltevio.shared.util.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

/**
 * Presenter for a taco list: after an update it decides whether the attached view
 * is told about new content.
 */
public class TacoListPresenter implements TacoListContract {

    private final CompositeDisposable disposables;
    private SchedulerProvider scheduler;
    /**
     * True from the first update reported to the view until reset(). Nothing else changes it.
     */
    private boolean visible;
    private ContentView view;

    public TacoListPresenter(SchedulerProvider scheduler) {
        this.scheduler = scheduler;
        disposables = new CompositeDisposable();
        visible = false;
    }

    /**
     * Digs into the process of computing differences between the current items
     * and the received items (via <code>items</code> from {@link TacoListUpdate}). Whenever
     * there is a change (detected at one of the {@link ListUpdateCallback} methods),
     * observers need to be updated immediately.
     * <p>
     * <strong>Note</strong>: The <code>Emitter</code> will always handle a remaining {@link
     * ObservableEmitter#onComplete() complete} event successfully.
     *
     * @param update the <code>ListUpdate</code> object from the data process
     * @return an <code>Observable</code> ready to compute differences when the
     * presenter is asked to {@link #applyUpdate(TacoListUpdate)}
     */
    private Observable<Boolean> observeDiff(final TacoListUpdate update) {
        return Observable.create(emitter -> dispatchDiff(update, emitter));
    }

    /**
     * Checks whether there's a necessity to compute a diff.
     *
     * @param update the <code>ListUpdate</code>
     * @return an <code>Observable</code> which waits to {@link #observeDiff compute differences} <em>or</em>
     * emits <code>false</code>
     */
    private Observable<Boolean> observeUpdates(TacoListUpdate update, int currentPosition) {
        // A first visible position of 0 or below means the list is at the top. In that case the
        // result is a plain false and the diff is never walked.
        return isPositive(currentPosition).switchMap(positive -> resolveUpdates(update, positive));
    }

    /**
     * Returns the default result. If <code>#{@link #observeDiff(TacoListUpdate)}</code> has no
     * more events to emit, the default result will be returned.
     *
     * @return an <code>Observable</code> emitting the default <code>Boolean</code> value
     */
    private Observable<Boolean> observeOrDefault(TacoListUpdate update) {
        // If no callback qualifies, dispatchDiff completes without onNext, so false is emitted
        // instead of nothing.
        return observeDiff(update).defaultIfEmpty(false);
    }

    /**
     * Compares the passed integer and returns <code>Observable</code>
     * just emitting once on success.
     *
     * @param currentPosition the current first visible adapter position
     * @return an <code>Observable</code> emitting a success value
     */
    private Observable<Boolean> isPositive(int currentPosition) {
        return Observable.just(currentPosition > 0);
    }

    private void dispatchDiff(final TacoListUpdate update, final ObservableEmitter<Boolean> emitter) throws Exception {
        ListUpdateCallback observer = new ListUpdateCallback() {
            @Override
            public void onMoved(int position, int count) {
                // Not needed here
            }

            @Override
            public void onInserted(int position, int count) {
                // Only counts when it does not cover exactly the whole new list
                if (position != 0 || count != update.items.size()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }

            @Override
            public void onRemoved(int position, int count) {
                emitter.onNext(true);
                emitter.onComplete();
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                emitter.onNext(true);
                emitter.onComplete();
            }
        };
        // DiffResult dispatches its callbacks synchronously. Only the first qualifying callback
        // produces true, because the emitter ignores events after onComplete.
        update.diffResult.dispatchUpdatesTo(observer);

        // Ends the stream when no callback emitted, which lets defaultIfEmpty supply false.
        emitter.onComplete();
    }

    /**
     * Picks the diff result or a plain <code>false</code>.
     *
     * @param update    the <code>ListUpdate</code> object from which this <code>Observable</code>
     *                  originated from
     * @param isNewList whether a diff algorithm is necessary or not
     * @return an <code>Observable</code> containing the result of the algorithm
     */
    private ObservableSource<Boolean> resolveUpdates(TacoListUpdate update, Boolean isNewList) throws Exception {
        return isNewList ? observeOrDefault(update) : Observable.just(false);
    }

    /**
     * Always called when an update has been successfully submitted. If there is a view attached
     * and <code>result</code> is <code>true</code>, the view is told via
     * <code>#{@link ContentView#onVisible()}</code>.
     *
     * @param result whether new articles have been added or not
     */
    private void onUpdateResult(Boolean result) {
        // A result can arrive after detachView cleared the view, so it is dropped here and visible
        // stays unchanged.
        if (view == null) return;

        if (result) {
            view.onVisible();
            visible = true;
        }
    }

    @Override
    public void applyUpdate(TacoListUpdate update) {
        // Without a view the update is ignored entirely. The position is read now, on the calling
        // thread, before any scheduling.
        if (view == null) return;

        int currentPosition = view.getFirstVisiblePosition();
        disposables.add(observeUpdates(update, currentPosition)
                        .compose(scheduler.observableTransformer())
                        .subscribe(this::onUpdateResult, Timber::w)
        );
    }

    @Override
    public void reset() {
        // Without a view, visible keeps its value.
        if (view == null) {
            return;
        }

        view.hideContent();

        visible = false;
    }

    @Override
    public void detachView(ContentView view) {
        // The argument is not compared. Whichever view is attached gets cleared.
        disposables.clear();
        this.view = null;
    }

    @Override
    public void attachView(ContentView view) {
        this.view = view;
    }

    @Override
    public void scrollToTop() {
        if (view == null) return;
        view.scrollToTop();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
