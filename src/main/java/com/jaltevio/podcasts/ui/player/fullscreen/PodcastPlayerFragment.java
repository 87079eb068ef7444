/*
 * Shows the full-screen podcast player. It inflates the layout, binds buttons and the seek bar to
 * PlayerPresenter actions, and implements PlayerView so the presenter can drive controls, texts
 * and artwork. onViewCreated must bind views and listeners before building the presenter, because
 * open immediately calls back into the view. onStart and onStop connect and disconnect the media
 * browser, and onDestroy releases the presenter's timer. Artwork is drawn twice: sharp in the main
 * image, and blurred in a full-size ImageView kept as the container's first child.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.playback.PlaybackCallbacks;
import app.playback.PodcastsManager;
import app.playback.images.ScreenImageUrlFormatter;
import app.podcasts.resources.R;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import com.jaltevio.shared.util.SnackbarUtils;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PodcastPlayerFragment extends Fragment implements PlayerView {
  /**
   * Created in onViewCreated; the lifecycle callbacks from onStart on assume it is set.
   */
  private PlayerPresenter presenter;
  private TextView titleView;
  private TextView descriptionView;
  private TextView publishedView;
  private TextView startTextView;
  private TextView endTextView;
  private ConstraintLayout content;
  private ImageButton playPauseButton;
  private ImageButton backwardButton;
  private ImageButton forwardButton;
  private ImageButton skipNextButton;
  private ImageButton skipPreviousButton;
  private SeekBar seekBar;
  private ImageView mainImage;
  private ProgressBar progressBar;
  private ViewGroup container;
  /**
   * Flat surface-variant colour shown while remote artwork loads.
   */
  private Drawable placeholder;

  /**
   * Lazily fetched app logo, cached by getDefaultArtwork.
   */
  private Drawable defaultArtwork;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_podcast_player, container, false);
  }

  /**
   * Order matters: initPresenter calls open, which writes to the bound views.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    bindViews(view);
    bindListeners();

    initPresenter(savedInstanceState);
  }

  /**
   * Shuts down the tracker's executor so that no more ticks run after the fragment is gone.
   */
  @Override
  public void onDestroy() {
    presenter.close();
    super.onDestroy();
  }

  /**
   * The arguments use the same keys as the Activity's intent extras and are read back in
   * initPresenter.
   */
  public static PodcastPlayerFragment newInstance(MediaDescriptionCompat metadata, boolean openedFromCard) {
    PodcastPlayerFragment fragment = new PodcastPlayerFragment();
    Bundle args = new Bundle(2);
    args.putParcelable("extra_media_description", metadata);
    args.putBoolean("extra_opened_from_card", openedFromCard);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * savedInstanceState is not consulted; the presenter is rebuilt from the arguments each time the
   * view is created, which also calls play again.
   */
  private void initPresenter(Bundle savedInstanceState) {
    ScreenImageUrlFormatter linkResolver = new ScreenImageUrlFormatter(getActivity());
    PlaybackErrorFormatter tmp = new PlaybackErrorFormatter(getResources());
    PlaybackCallbacks callbacks = PodcastsManager.getConfig().getPodcastAnalytics();
    MediaDescriptionCompat mediaDescription = getArguments().getParcelable("extra_media_description");
    boolean openedFromCard = getArguments().getBoolean("extra_opened_from_card");
    this.presenter = new PlayerPresenter(this, linkResolver, tmp, callbacks);
    presenter.open(mediaDescription, openedFromCard);
  }

  private void bindViews(View view) {
    container = view.findViewById(R.id.podcast_player_fragment_root);
    content = view.findViewById(R.id.podcast_player_fragment_content);
    playPauseButton = view.findViewById(R.id.activity_podcast_player_play_pause_button);
    backwardButton = view.findViewById(R.id.activity_podcast_player_backward_button);
    forwardButton = view.findViewById(R.id.activity_podcast_player_forward_button);
    skipNextButton = view.findViewById(R.id.activity_podcast_player_skip_next_button);
    skipPreviousButton = view.findViewById(R.id.activity_podcast_player_skip_previous_button);
    seekBar = view.findViewById(R.id.activity_podcast_player_seekbar);
    titleView = view.findViewById(R.id.activity_podcast_player_title);
    descriptionView = view.findViewById(R.id.activity_podcast_player_description);
    publishedView = view.findViewById(R.id.activity_podcast_player_published);
    mainImage = view.findViewById(R.id.activity_podcast_player_main_image);
    startTextView = view.findViewById(R.id.activity_podcast_player_start_text);
    endTextView = view.findViewById(R.id.activity_podcast_player_end_text);

    // Removes the seek bar's built-in padding so that the track spans the full width.
    seekBar.setPadding(0, 0, 0, 0);
    progressBar = view.findViewById(R.id.activity_podcast_player_progress_bar);

    placeholder = new ColorDrawable(ContextCompat.getColor(view.getContext(),
        R.color.colorSurfaceVariant));

    // One tint list shared by all five buttons, so their enabled and disabled looks come from the
    // same colour resource.
    ColorStateList buttonTint = ContextCompat.getColorStateList(requireContext(),
        R.color.podcast_player_btn_color);
    ViewCompat.setBackgroundTintList(playPauseButton, buttonTint);
    ViewCompat.setBackgroundTintList(backwardButton, buttonTint);
    ViewCompat.setBackgroundTintList(forwardButton, buttonTint);
    ViewCompat.setBackgroundTintList(skipNextButton, buttonTint);
    ViewCompat.setBackgroundTintList(skipPreviousButton, buttonTint);
  }

  private void bindListeners() {
    playPauseButton.setOnClickListener(this::onPlayPauseClicked);
    forwardButton.setOnClickListener(this::onForwardClicked);
    backwardButton.setOnClickListener(this::onBackwardClicked);
    skipNextButton.setOnClickListener(this::onSkipNextClicked);
    skipPreviousButton.setOnClickListener(this::onSkipPreviousClicked);
    // Dragging pauses the tick timer and the start label follows the thumb; releasing seeks to the
    // thumb position and restarts the ticks.
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Progress is in milliseconds; for example, 95 000 shows as 1:35. This also fires for
        // programmatic updates from setProgress.
        startTextView.setText(DateUtils.formatElapsedTime(progress / 1000));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        presenter.pauseProgress();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        presenter.onSeek(seekBar.getProgress());
      }
    });
  }

  private void onPlayPauseClicked(View v) {
    presenter.onPlayOrPause();
  }

  private void onForwardClicked(View v) {
    presenter.onSkipForward();
  }

  private void onBackwardClicked(View v) {
    presenter.onSkipBackward();
  }

  private void onSkipNextClicked(View v) {
    presenter.onSkipNext();
  }

  private void onSkipPreviousClicked(View v) {
    presenter.onSkipPrevious();
  }

  /**
   * The seek bar's range is the duration in milliseconds, matching the positions from setProgress;
   * the end label shows it in seconds.
   */
  @Override
  public void setDuration(int duration, String formatted) {
    seekBar.setMax(duration);
    endTextView.setText(DateUtils.formatElapsedTime(duration / 1000));
  }

  @Override
  public void setProgress(int position) {
    seekBar.setProgress(position);
  }

  /**
   * Passing true disables the skip, jump and seek controls and false enables them; the play/pause
   * button is not touched.
   */
  @Override
  public void setControlsEnabled(boolean enabled) {
    boolean disabled = !enabled;
    skipNextButton.setEnabled(disabled);
    skipPreviousButton.setEnabled(disabled);
    backwardButton.setEnabled(disabled);
    forwardButton.setEnabled(disabled);
    seekBar.setEnabled(disabled);
  }

  /**
   * The description is parsed as HTML; a null date hides the published view but keeps its space.
   */
  @Override
  public void showMetadata(CharSequence title, CharSequence description, String published) {
    titleView.setText(title);
    descriptionView.setText(toSpanned(description.toString()));
    if (published == null) {
      publishedView.setVisibility(View.INVISIBLE);
    } else {
      publishedView.setVisibility(View.VISIBLE);
      publishedView.setText(published);
    }
  }

  private Spanned toSpanned(String html) {
    // The flags overload exists only from API 24; older releases use the deprecated
    // single-argument form.
    if (Build.VERSION.SDK_INT >= 24) {
      return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    } else {
      @SuppressWarnings("deprecation")
      Spanned spanned = Html.fromHtml(html);
      return spanned;
    }
  }

  @Override
  public void showError(String reason) {
    SnackbarUtils.showErrorSnackbar(container, reason);
  }

  /**
   * Play/pause stays disabled with the spinner visible until another show method runs.
   */
  @Override
  public void showLoading() {
    playPauseButton.setEnabled(false);
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void showPlayButton() {
    playPauseButton.setImageResource(R.drawable.ic_pod_play);
    playPauseButton.setEnabled(true);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void showPauseButton() {
    playPauseButton.setImageResource(R.drawable.ic_pod_pause);
    playPauseButton.setEnabled(true);
    progressBar.setVisibility(View.GONE);
  }

  /**
   * Same look as showPlayButton, so a stopped session shows the play icon.
   */
  @Override
  public void showStopButton() {
    playPauseButton.setImageResource(R.drawable.ic_pod_play);
    playPauseButton.setEnabled(true);
    progressBar.setVisibility(View.GONE);
  }

  /**
   * An empty URL shows the app logo on black; otherwise the placeholder is shown while Glide
   * cross-fades the image in. The blurred background load runs in both cases.
   */
  @Override
  public void showArtwork(String artworkUrl, Bitmap mediaArt) {
    if (TextUtils.isEmpty(artworkUrl)) {
      mainImage.setImageDrawable(getDefaultArtwork());
      mainImage.setBackgroundColor(Color.BLACK);
      mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    } else {
      mainImage.setImageDrawable(placeholder);
      mainImage.setBackground(null);
      mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
      Glide.with(this)
          .load(artworkUrl)
          .placeholder(placeholder)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(mainImage);
    }

    loadArtwork(artworkUrl);
  }

  private void loadArtwork(String artworkUrl) {
    // Loads at one tenth size and blurs with radius 20, so the backdrop is cheap to load and soft.
    Glide.with(this)
        .load(artworkUrl)
        .sizeMultiplier(0.1f)
        .transform(new BlurTransformation(20))
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(getArtworkView());
  }

  private Drawable getDefaultArtwork() {
    if (defaultArtwork == null) {
      defaultArtwork = PodcastsManager.getConfig().getPlaceHolderAppLogo();
    }
    return defaultArtwork;
  }

  /**
   * Reuses the container's first child when it is an ImageView. Otherwise it creates a full-size
   * FIT_XY view and inserts it at index 0, so it is drawn under the other children and found again
   * on the next call.
   */
  private ImageView getArtworkView() {
    View child = container.getChildAt(0);
    ImageView artworkView;
    if (child instanceof ImageView) {
      artworkView = (ImageView) child;
    } else {
      artworkView = new ImageView(getActivity());
      artworkView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      artworkView.setAdjustViewBounds(true);
      artworkView.setScaleType(ImageView.ScaleType.FIT_XY);
      container.addView(artworkView, 0);
    }
    return artworkView;
  }

  /**
   * Called on every state change, so these override any enabling done by setControlsEnabled.
   */
  @Override
  public void setSkipNextEnabled(boolean enabled) {
    skipNextButton.setEnabled(enabled);
  }

  @Override
  public void setSkipPreviousEnabled(boolean enabled) {
    skipPreviousButton.setEnabled(enabled);
  }

  /**
   * Connects after super.onStart; onStop disconnects, so the browser is only connected while the
   * fragment is started.
   */
  @Override
  public void onStart() {
    super.onStart();
    presenter.onStart();
  }

  /**
   * Null while the fragment is detached; PlayerPresenter reads it in its constructor and for every
   * controller lookup.
   */
  @Override
  public Activity getHostActivity() {
    return super.getActivity();
  }

  @Override
  public void onStop() {
    super.onStop();
    presenter.onStop();
  }

  /**
   * Does nothing when the fragment is no longer attached to an Activity.
   */
  @Override
  public void finish() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
  }
}
