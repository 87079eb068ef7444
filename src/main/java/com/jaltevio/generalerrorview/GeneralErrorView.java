/*
 * Shows a centred message, with a retry button for some states, over a list, and hides the whole
 * view when no message applies. The constructor builds the layout in code and starts hidden.
 * setState picks the text, the button's visibility and the view's own visibility from an int.
 * isShowing answers from that same stored int. A retry click goes to whichever listener
 * setOnRefreshListener set last.
 */
package com.jaltevio.generalerrorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-size message over a list that has nothing to show. States: -1 hidden, 0 empty, 1 no
 * connection, 2 unknown error. The retry button (states 1 and 2) calls the refresh listener.
 */
public class GeneralErrorView extends FrameLayout {

  public interface OnRefreshListener {
    void onRefresh();
  }

  private final TextView message;
  private final Button retry;
  private OnRefreshListener refreshListener;
  /**
   * Kept apart from the view's visibility, so isShowing reports the last value given to setState.
   */
  private int state = -1;

  public GeneralErrorView(Context context) {
    this(context, null);
  }

  public GeneralErrorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LinearLayout content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    content.setGravity(Gravity.CENTER);
    message = new TextView(context);
    message.setGravity(Gravity.CENTER);
    message.setTextColor(0xFF424242);
    retry = new Button(context);
    retry.setText(R.string.general_error_view_retry);
    // The listener is read at click time, so one set after construction still gets clicks; with
    // none set, a click does nothing.
    retry.setOnClickListener(v -> {
      if (refreshListener != null) {
        refreshListener.onRefresh();
      }
    });
    content.addView(message);
    content.addView(retry);
    addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // Hiding only sets visibility, so the message stays empty and the button stays visible until a
    // shown state sets them.
    setState(-1);
  }

  public void setState(int state) {
    this.state = state;
    switch (state) {
      case 0:
        message.setText(R.string.general_error_view_empty);
        retry.setVisibility(GONE);
        setVisibility(VISIBLE);
        break;
      case 1:
        message.setText(R.string.general_error_view_no_connection);
        retry.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        break;
      case 2:
        message.setText(R.string.general_error_view_unknown_error);
        retry.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        break;
      // Any value other than 0, 1 or 2 hides the view and keeps the previous text and button
      // visibility.
      default:
        setVisibility(GONE);
    }
  }

  /**
   * Compares only against -1, so any other stored value, shown or not, returns true.
   */
  public boolean isShowing() {
    return state != -1;
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    this.refreshListener = listener;
  }
}
