package com.solrodor.news.ui.gallery.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.news.taco.BaseTacoActivity;
import com.solrodor.news.utils.PlaceholderProvider;
import com.jaltevio.corkbeo.R;
import com.jaltevio.model.Content;
import com.jaltevio.model.ImageContentType;

import java.util.ArrayDeque;

/**
 * Activity loads and shows the contents of a specific gallery.
 */
public class PhotoGalleryActivity extends BaseTacoActivity implements PhotoGalleryView {

	@BindView(R.id.photo_gallery_list) RecyclerView photoGalleryRecyclerView;

	public static final String LOG_TAG = PhotoGalleryActivity.class.getSimpleName();
	private PhotoGalleryPresenter galleryPresenter;
	/**
	 * Clicks before the gallery has loaded get a null intent and are ignored.
	 */
	private final ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View v, int pos) {
			Intent intent = galleryPresenter.createDetailIntent(pos);
			if (intent == null)
				return;
			// The detail screen is started with request code 0.
			startActivityForResult(intent, 0);
		}
	};

	ImageGalleryAdapter galleryAdapter;

	/**
	 * Creates intent with necessary parameters to start this activity.
	 * @param context Primarily activity or fragment context.
	 * @param content The Content whose gallery is shown.
	 * @param topicName The topic name passed along with the content.
	 * @return The intent to use to start this activity.
	 */
	public static Intent createIntent(Context context, Content content, String topicName) {
		Intent intent = new Intent(context, PhotoGalleryActivity.class);
		// These extra keys must match the ones read in PhotoGalleryPresenter.readIntentExtras.
		intent.putExtra("PHOTO_GALLERY",  content);
		intent.putExtra("topic_name", topicName);
		return intent;
	}

	private void setupAdapter() {
		PlaceholderProvider placeholderProvider = getObjectGraph().get(PlaceholderProvider.class);
		galleryAdapter = new ImageGalleryAdapter(itemClickListener, placeholderProvider);
	}

	@Override
	public void showImages(ArrayDeque<ImageContentType> images) {
		galleryAdapter.setImages(images);
	}

	public void setupRecyclerView() {
		photoGalleryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		photoGalleryRecyclerView.setAdapter(galleryAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gallery);
		// Views are bound before the adapter and RecyclerView are set up. The presenter is started
		// last, so showImages finds the adapter already attached.
		ButterKnife.bind(this);

		setupAdapter();
		setupRecyclerView();


		galleryPresenter = new PhotoGalleryPresenter(this);
		galleryPresenter.start(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
