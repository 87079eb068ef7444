package tv.teads.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Teads in-read video ad SDK, which is not served: an in-read ad view that stays
 * empty. Each {@link #load} reports no fill to the listener on the main thread.
 */
public class InReadAdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pid;
    private boolean debug;
    private TeadsListener listener;
    private ViewGroup adContainerView;

    public InReadAdView(Context context) {
        super(context);
    }

    public InReadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The placement id the ads are requested for. */
    public void setPid(int pid) {
        this.pid = pid;
    }

    public void enableDebug() {
        this.debug = true;
    }

    public void setListener(TeadsListener listener) {
        this.listener = listener;
    }

    /** The scrolling container the ad sits in. */
    public void setAdContainerView(ViewGroup adContainerView) {
        this.adContainerView = adContainerView;
    }

    public void load(AdSettings settings) {
        mainHandler.post(() -> {
            TeadsListener current = listener;
            if (current != null) {
                current.onAdFailedToLoad(new AdFailedReason(AdFailedReason.NO_FILL, "No ad for placement " + pid));
            }
        });
    }

    /** Releases the view: pending callbacks are dropped and the listener is cleared. */
    public void clean() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        adContainerView = null;
    }
}
