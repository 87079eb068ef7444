/*
 * Hosts the full-screen player. It sets up an untitled toolbar whose back arrow acts as Back and
 * whose top padding follows the status bar height. It then adds the player fragment, built from
 * the intent extras.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import timber.log.Timber;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.playback.PodcastsManager;
import app.podcasts.resources.R;

import com.jaltevio.shared.insets.StatusBarUtils;

import io.reactivex.SingleTransformer;

public class PodcastPlayerActivity extends AppCompatActivity {
  private Toolbar toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_podcast_player);
    setupToolbar();
    // On recreation the fragment manager restores the existing fragment, so adding another would
    // duplicate it.
    if (savedInstanceState != null) {
      return;
    }

    // The keys match those the fragment reads back from its arguments; a missing card flag means
    // false.
    MediaDescriptionCompat mediaDescription = getIntent().getParcelableExtra("extra_media_description");
    boolean openedFromCard = getIntent().getBooleanExtra("extra_opened_from_card", false);
    PodcastPlayerFragment fragment = PodcastPlayerFragment.newInstance(mediaDescription, openedFromCard);
    getSupportFragmentManager().beginTransaction()
        .add(R.id.podcast_player_fragment, fragment, "fragment")
        .commit();
  }

  private void setupToolbar() {
    toolbar = findViewById(R.id.activity_podcast_player_toolbar);
    toolbar.setTitle("");
    toolbar.setNavigationIcon(PodcastsManager.getConfig().getArrowBackDrawable());
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(this::onNavigationClick);
    // Each emitted status bar height becomes the toolbar's top padding; the transformer picks the
    // threads, and errors are only logged.
    StatusBarUtils.observeStatusBarHeight(toolbar)
        .compose(schedulerTransformer())
        .subscribe(this::applyTopInset, Timber::e);
  }

  private void onNavigationClick(View v) {
    onBackPressed();
  }

  private void applyTopInset(Integer topInset) throws Exception {
    toolbar.setPadding(0, topInset, 0, 0);
  }

  private <T> SingleTransformer<T, T> schedulerTransformer() {
    return PodcastsManager.getConfig().getSchedulerProvider().singleTransformer();
  }
}
