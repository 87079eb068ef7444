/*
 * Shows a splash screen while the view model's splash Completable runs, then moves on to
 * MainMirrorActivity. onCreate merges a one-off start event with refresh taps from the error view.
 * Each event runs the Completable, with completion held back by minSplashDuration, and turns the
 * outcome into a SplashResult. Subscribing starts the background colour fade and the logo fade-in.
 * On success, spring animations shrink and raise the logo, and the end of the translation spring
 * launches the main screen. On failure the logo is hidden and the error view shown; its refresh
 * emits a new event that retries the load.
 */
package com.solrodor.news.ui.splash;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.news.taco.BaseTacoActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.solrodor.news.utils.AnimationUtils;
import com.solrodor.news.utils.ViewModelFactory;
import com.jaltevio.corkbeo.R;
import com.jaltevio.generalerrorview.GeneralErrorView;
import com.jaltevio.shared.insets.StatusBarUtils;
import com.jaltevio.shared.util.RxUtils;
import com.jaltevio.shared.util.SchedulerProvider;
import com.jaltevio.shared.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SplashActivity extends BaseTacoActivity {
    /**
     * Both durations are 1000 ms. The background animator runs for their sum, 2000 ms.
     */
    private static final long animationDuration = TimeUnit.SECONDS.toMillis(1);
    private static final long minSplashDuration = TimeUnit.SECONDS.toMillis(1);

    @BindView(R.id.general_error_view)
    GeneralErrorView errorView;

    @BindView(R.id.activity_main_content_FrameLayout)
    FrameLayout mainFrameLayout;

    @BindView(R.id.fragment_splash_logo_ImageView)
    ImageView splashLogo;

    private SplashViewModel viewModel;

    private void runSplashAnimation() {
        playLogoAnimations();
    }

    private void playLogoAnimations() {
        // Halves the logo on both axes while moving it by computeLogoOffset. All three springs use
        // a damping ratio of 0.75 and a stiffness of 200.
        SpringAnimation logoScale1 = new SpringAnimation(splashLogo, DynamicAnimation.SCALE_X, 0.5f);
        SpringAnimation logoScale2 = new SpringAnimation(splashLogo, DynamicAnimation.SCALE_Y, 0.5f);
        SpringAnimation logoTransition = new SpringAnimation(splashLogo, DynamicAnimation.TRANSLATION_Y, computeLogoOffset());

        configureAnimator(logoTransition, 0.75f, 200);
        configureAnimator(logoScale1, 0.75f, 200);
        configureAnimator(logoScale2, 0.75f, 200);

        // Only the translation spring ends the splash. The listener removes itself first so that
        // navigateToMain is called once from this animation.
        logoTransition.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocityValue) {
                logoTransition.removeEndListener(this);
                navigateToMain();
            }
        });

        logoScale1.start();
        logoScale2.start();
        logoTransition.start();
    }

    private <T> ObservableTransformer<T, T> createLoadingTransformer() {
        return getObjectGraph().get(SchedulerProvider.class).observableTransformer();
    }

    private void animateBackground() {
        int fromColor = ContextCompat.getColor(this, R.color.textColorSecondary);
        int toColor = ContextCompat.getColor(this, R.color.colorBackground);

        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        valueAnimator.setDuration(animationDuration + minSplashDuration);
        valueAnimator.addUpdateListener(this::onBackgroundColor);
        valueAnimator.start();
    }

    private void fadeInLogo() {
        splashLogo.setAlpha(0f);
        splashLogo.animate()
                .setDuration(animationDuration)
                .setInterpolator(AnimationUtils.getCustomInterpolator())
                .alpha(1f);
    }

    /**
     * Worked example with display height 1920, logo height 48, action bar 56 and status bar 24.
     * logoPosition is (56-48)/2 = 4, giving -960 + 24 + 24 + 4 = -908 px upward. The integer
     * division truncates, so a 57 px action bar also gives 4.
     */
    private float computeLogoOffset() {
        int logoHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_logo_height);
        int logoPosition = (ViewUtils.getActionBarHeight(getResources(), getTheme()) - logoHeight) / 2;

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getResources());

        return -getDisplayHeight() / 2F + logoHeight / 2F + statusBarHeight + logoPosition;
    }

    private Observable<Object> createErrorObservable() {
        return Observable.create(this::subscribeRefresh);
    }

    private int getDisplayHeight() {
        final Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * The start event fires immediately on subscription, so the first load needs no user action.
     */
    private Observable<Object> createStartObservable() {
        return Observable.just(RxUtils.NULL_MARKER);
    }

    /**
     * This is source for initial splash load event. **/
    private Observable<Object> createEventSource() {
        // Every emission from either source triggers a fetch in flatMap: the start event once,
        // then one per refresh tap.
        return Observable.mergeArray(createStartObservable(), createErrorObservable());
    }

    private void onBackgroundColor(ValueAnimator valueAnimator) {
        setBackground((int) valueAnimator.getAnimatedValue());
    }

    /**
     * The isDisposed check drops taps that arrive after the stream has ended. MainThreadDisposable
     * clears the listener on disposal, so the error view stops holding the emitter.
     */
    private void subscribeRefresh(ObservableEmitter<Object> emitter) throws Exception {
        GeneralErrorView.OnRefreshListener handler = () -> {
            if (!emitter.isDisposed()) {
                emitter.onNext(RxUtils.NULL_MARKER);
            }
        };

        emitter.setDisposable(new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                errorView.setOnRefreshListener(null);
            }
        });

        errorView.setOnRefreshListener(handler);
    }

    /**
     * Handle errors from initial splash load logic **/
    private ObservableSource<SplashResult> fetchSplashState(Object event) throws Exception {
        // onErrorReturn turns a failure into a result, so the outer stream never terminates and
        // refresh taps can keep retrying. The delay holds back completion only; an error arrives
        // without waiting.
        return viewModel.createSplashCompletable()
                .delay(minSplashDuration, TimeUnit.MILLISECONDS) // NOTE: hard coded min splash duration.
                .andThen(Observable.just(SplashResult.success()))
                .onErrorReturn(SplashResult::fromError);
    }

    /**
     * Starts the entry animation once we started loading up the data.
     */
    private void onSubscribeStart(Disposable disposable) throws Exception {
        // doOnSubscribe fires once per subscription, so entry animations play at the first load
        // only and are not replayed on retries.
        startEntryAnimation();
    }

    private void navigateToMain() {
        // The spring's end callback can arrive after the activity is finishing or destroyed;
        // navigation is skipped in that case.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        Intent intent = new Intent(this, MainMirrorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the splash, so going back from the main screen does not return to it.
        finish();
    }

    private void handleResult(SplashResult result) {
        // A null error means success.
        if (result.error != null) {
            // TODO: add to logger
            result.error.printStackTrace();
            showErrorState();
        } else {
            runSplashAnimation();
        }
    }

    private void startEntryAnimation() {
        animateBackground();
        fadeInLogo();
    }

    private void setBackground(int color) {
        mainFrameLayout.setBackgroundColor(color);
    }

    private void configureAnimator(SpringAnimation animator, float ratio, float stiffness) {
        SpringForce spring = animator.getSpring();
        spring.setDampingRatio(ratio);
        spring.setStiffness(stiffness);
    }

    private void showErrorState() {
        // The error view's refresh listener, set in subscribeRefresh, drives the retry from this
        // state.
        errorView.setState(1);
        splashLogo.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        ViewModelFactory factory = ViewModelFactory.Companion.getInstance(getApplicationContext());
        viewModel = new ViewModelProvider(this, factory).get(SplashViewModel.class);

        // The subscription is registered through addDisposable. Errors that reach the final
        // handler are rethrown only if fatal; others are ignored there, since load failures have
        // already become results.
        addDisposable(createEventSource()
                .doOnNext(event -> Timber.d("onIntent %s", event))
                .flatMap(this::fetchSplashState)
                .compose(createLoadingTransformer())
                .doOnSubscribe(this::onSubscribeStart)
                .subscribe(this::handleResult, Exceptions::throwIfFatal));
    }

    /**
     * Carries one load outcome; a null error means success.
     */
    private static class SplashResult {
        final Throwable error;

        private SplashResult(Throwable error) {
            this.error = error;
        }

        static SplashResult fromError(Throwable throwable) {
            return new SplashResult(throwable);
        }

        static SplashResult success() {
            return new SplashResult(null);
        }
    }
}
