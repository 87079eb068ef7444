package com.rbelchior.tmbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stand-in for the TMButton toggle button library (com.rbelchior.tmbutton), which is not served: an
 * image button with a checked state and a colour for each state. The checked state is shown as the
 * view's selected state (for a selector drawable) and the state's colour as a tint; there is no
 * animation.
 */
public class TMButton extends ImageButton {

    private int colorChecked;
    private int colorUnchecked;
    private boolean checked;

    public TMButton(Context context) {
        super(context);
    }

    public TMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TMButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorChecked(int color) {
        this.colorChecked = color;
    }

    public void setColorUnchecked(int color) {
        this.colorUnchecked = color;
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked, animate, false);
    }

    /**
     * Sets the checked state; with force, the state's colour is applied again even when the state
     * does not change (after the colours were changed).
     */
    public void setChecked(boolean checked, boolean animate, boolean force) {
        if (this.checked == checked && !force) {
            return;
        }
        this.checked = checked;
        setSelected(checked);
        setColorFilter(checked ? colorChecked : colorUnchecked);
    }
}
