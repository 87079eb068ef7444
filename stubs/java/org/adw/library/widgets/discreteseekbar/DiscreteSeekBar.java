/*
 * Relays the platform SeekBar's callbacks to the progress listener through the SeekBar's own
 * listener slot, so calling setOnSeekBarChangeListener ends the relay; the library's view extends
 * View and has no such method.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the discrete-seekbar library (org.adw.library:discrete-seekbar), which is not served:
 * a plain platform SeekBar whose changes go to a {@link OnProgressChangeListener}. No value bubble is
 * drawn.
 */
public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
}
