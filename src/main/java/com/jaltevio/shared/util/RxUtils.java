package com.jaltevio.shared.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RxUtils {
    /**
     * Compared by identity; it stands for an absent value in a stream.
     */
    public static final Object NULL_MARKER = new Object();

    /**
     * A null disposable counts as disposed, so callers need no separate null check.
     */
    public static boolean isDisposed(Disposable disposable) {
        return disposable == null || disposable.isDisposed();
    }

    /**
     * timerAction runs before delayedValue is emitted. The timer runs on the computation
     * scheduler.
     */
    public static <T> Observable<T> delayedValues(long delayMs, T initialValue, T delayedValue, Consumer<? super Long> timerAction) {
        // Emits initialValue at once, then delayedValue once the timer has fired.
        return Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .doOnNext(timerAction)
                .map(new ConstantMapper(delayedValue))
                .startWith(initialValue);
    }

    /**
     * RxJava does not accept null values, so {@link #NULL_MARKER} is emitted instead and handed
     * to the consumer on the main thread after the given delay.
     *
     * @param messageConsumer The consumer to call.
     * @param delayMs The delay before calling the consumer.
     * @param timeUnit The unit of the delay.
     * @return the subscription
     */
    public static Disposable subscribeAfterDelay(Consumer<? super Object> messageConsumer, long delayMs, TimeUnit timeUnit) {
        // delay moves the emission off the calling thread, and observeOn then brings the consumer
        // call back to the main thread.
        return Observable.fromCallable(() -> NULL_MARKER)
                .delay(delayMs, timeUnit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageConsumer);
    }

    /**
     * Does nothing for null or already disposed subscriptions.
     */
    public static void disposeIfNeeded(Disposable disposable) {
        if (!isDisposed(disposable)) {
            disposable.dispose();
        }
    }
}
