/*
 * Static helpers that show or hide a view through its ViewPropertyAnimator by scaling, fading and
 * sliding. The show helpers return early when ViewUtils.isVisibleOpaque says the view is already
 * shown, set a start state, then animate to the fully shown state. The hide helpers animate out;
 * scaleOut then resets alpha and scale after setting GONE, so a later show starts from normal
 * values. Interpolators are static fields built on first use and shared by every call.
 */
package com.solrodor.news.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.jaltevio.shared.util.ViewUtils;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class AnimationUtils {
	/**
	 * Duration in milliseconds for scaleIn and scaleOut; the slide helpers use a fixed 500 ms
	 * instead.
	 */
	public static int ANIMATION_DURATION = 200;

	/**
	 * Each interpolator is created by the first call to its getter and then reused by all later
	 * animations.
	 */
	private static Interpolator linearInterpolator;
	private static Interpolator accelerateInterpolator;
	private static Interpolator decelerateInterpolator;
	private static Interpolator customInterpolator;
	private static Interpolator overshootInterpolator;

	public static Interpolator getAccelerateInterpolator() {
		if (accelerateInterpolator == null) {
			accelerateInterpolator = new AccelerateInterpolator();
		}
		return accelerateInterpolator;
	}

	public static Interpolator getDecelerateInterpolator() {
		if (decelerateInterpolator == null) {
			decelerateInterpolator = new DecelerateInterpolator();
		}
		return decelerateInterpolator;
	}

	public static Interpolator getCustomInterpolator() {
		if (customInterpolator == null) {
			customInterpolator = new FastOutSlowInInterpolator();
		}
		return customInterpolator;
	}

	public static Interpolator getLinearInterpolator() {
		if (linearInterpolator == null) {
			linearInterpolator = new LinearInterpolator();
		}
		return linearInterpolator;
	}

	public static Interpolator getOvershootInterpolator() {
		if (overshootInterpolator == null) {
			overshootInterpolator = new OvershootInterpolator();
		}
		return overshootInterpolator;
	}

	public static void scaleIn(View view) {
		if (ViewUtils.isVisibleOpaque(view)) {
			return;
		}
		// Cancelling first fires the cancel callback of any running animation, e.g. scaleOut's,
		// which sets the view GONE; the next line then makes it visible again, so this order is
		// needed.
		view.animate().cancel();
		view.setVisibility(View.VISIBLE);
		view.setAlpha(1);
		view.setScaleX(0);
		view.setScaleY(0);
		view.animate().scaleX(1f).scaleY(1f)
				.setDuration(ANIMATION_DURATION)
				.setInterpolator(getOvershootInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationCancel(Animator anim) {
						view.setScaleX(1);
						view.setScaleY(1);
					}

					@Override
					public void onAnimationEnd(Animator anim) {
						view.setScaleX(1);
						view.setScaleY(1);
					}
				});
	}

	public static void slideOutBelow(View view) {
		// An unmeasured view has a measured height of 0, so it only fades out without moving.
		slideOutTo(view, view.getMeasuredHeight(), null);
	}

	/**
	 * The view is first reset to visible, opaque and untranslated, so the slide always starts from
	 * fully shown. It stays VISIBLE but transparent afterwards unless the listener changes that. A
	 * null listener clears any listener left on the view's animator by an earlier call.
	 */
	public static void slideOutTo(View view, int measuredHeight, Animator.AnimatorListener listener) {
		view.setVisibility(View.VISIBLE);
		view.setAlpha(1);
		view.setTranslationY(0);
		view.animate().alpha(0).translationY(measuredHeight)
				.setInterpolator(getCustomInterpolator())
				.setDuration(500).setListener(listener).start();
	}

	public static void slideInFrom(View view, int heightFrom) {
		slideInFromWithListener(view, heightFrom, null);
	}

	/**
	 * The view starts transparent and heightFrom pixels below its place (a negative value puts it
	 * above), then moves to translation 0 at full alpha.
	 */
	public static void slideInFromWithListener(View view, int heightFrom,
											   Animator.AnimatorListener listener) {
		if (ViewUtils.isVisibleOpaque(view)) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		view.setAlpha(0);
		view.setTranslationY(heightFrom);
		view.animate().alpha(1).translationY(0)
				.setInterpolator(getCustomInterpolator())
				.setDuration(500).setListener(listener).start();
	}

	public static void slideInFromBelow(View view, Animator.AnimatorListener listener) {
		slideInFromWithListener(view, view.getMeasuredHeight(), listener);
	}

	public static void scaleOut(View view) {
		// A view that is already GONE is left as is; any other view shrinks to 60% while fading
		// out.
		if (view.getVisibility() == View.GONE) {
			return;
		}
		view.animate().alpha(0).scaleX(0.6f).scaleY(0.6f)
				.setDuration(ANIMATION_DURATION)
				.setInterpolator(getAccelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					// Alpha and scale are restored only together with GONE, so the view springs
					// back to full size while hidden, ready for the next show.
					@Override
					public void onAnimationCancel(Animator anim) {
						view.setAlpha(1);
						view.setScaleX(1);
						view.setScaleY(1);
						view.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationEnd(Animator anim) {
						view.setAlpha(1);
						view.setScaleX(1);
						view.setScaleY(1);
						view.setVisibility(View.GONE);
					}
				});
	}
}
