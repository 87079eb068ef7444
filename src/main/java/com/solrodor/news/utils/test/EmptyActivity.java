/*
 * Bare activity whose whole content is one FrameLayout. addView swaps in one view at a time and
 * posts the swap to the UI thread, so it can be called from other threads.
 */
package com.solrodor.news.utils.test;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

    private FrameLayout container;

    private void replaceContent(View fragment) {
        container.removeAllViews();
        container.addView(fragment);
    }

    public void addView(View fragment) {
        // container is only set in onCreate, so addView must not run before the activity is
        // created.
        runOnUiThread(() -> {
            replaceContent(fragment);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = new FrameLayout(this);
        setContentView(container);
    }
}
