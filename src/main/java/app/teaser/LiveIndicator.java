/*
 * Static factories build a small filled oval in the colorLiveBreaking colour and an animator that
 * pulses any drawable's alpha; nothing is kept per instance. The caller receives the animator
 * unstarted and must start it.
 */
package app.teaser;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import com.jaltevio.shared.util.AppLogger;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class LiveIndicator {

    private static Interpolator interpolator;

    public static Drawable createDotDrawable(Context context) {
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(ContextCompat.getColor(context, R.color.colorLiveBreaking));
        // The result of AppLogger.dpToPx(6) is truncated to int (16.5 would become 16) and used
        // for both width and height, so the two always match.
        int size = (int) AppLogger.dpToPx(6);
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        return dot;
    }

    // Fades the drawable in and out endlessly.
    public static ObjectAnimator createPulseAnimator(Drawable drawable) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(drawable,
                PropertyValuesHolder.ofInt("alpha", 0, 255));
        animator.setTarget(drawable);
        // With REVERSE and infinite repeats, each 500 ms leg runs alpha from 0 to 255 or back, so
        // one full fade in and out takes 1000 ms.
        animator.setDuration(500);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(getInterpolator());
        animator.setRepeatCount(Animation.INFINITE);
        return animator;
    }

    // Lazily created and shared by all animators.
    private static Interpolator getInterpolator() {
        if (interpolator == null) {
            interpolator = new FastOutSlowInInterpolator();
        }
        return interpolator;
    }
}
