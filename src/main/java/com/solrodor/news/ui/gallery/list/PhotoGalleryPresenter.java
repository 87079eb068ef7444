/*
 * Loads a gallery's images from a database helper, hands them to the view, records a view
 * milestone and builds intents for the detail screen. start must be called first: it reads the
 * Content and topic name from the intent extras, subscribes a Single that queries the helper by
 * content id, and then tracks the view. The subscription is added to the view's
 * CompositeDisposable, so the view controls its lifetime. contentType stays null until the query
 * succeeds, which is why createDetailIntent can return null.
 */
package com.solrodor.news.ui.gallery.list;

import android.content.Intent;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.ui.gallery.detail.PhotoDetailActivity;
import com.jaltevio.database.dbhelper.PhotoGalleryContentTypeHelper;
import com.jaltevio.model.Content;
import com.jaltevio.model.ImageContentType;
import com.jaltevio.model.PhotoGalleryContentType;
import com.jaltevio.shared.util.CollectionUtils;
import com.jaltevio.shared.util.SchedulerProvider;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * This class is responsible for fetching the contents of a gallery, creating necessary intents for different flows and setting required analytics events.
 */
class PhotoGalleryPresenter {

	private PhotoGalleryView view;
	private PhotoGalleryContentType contentType;
	private ObjectGraph objectGraph;
	private Content content;
	private String topicName;

	PhotoGalleryPresenter(PhotoGalleryView view) {
		this.view = view;
		// Each presenter makes its own ObjectGraph, and every service is fetched from it with get.
		this.objectGraph = new ObjectGraph();
	}

	/**
	 * Applies whatever scheduling the SchedulerProvider defines to the query Single.
	 */
	private <T> SingleTransformer<T, T> singleTransformer() {
		return objectGraph.get(SchedulerProvider.class).singleTransformer();
	}

	private Single<PhotoGalleryContentType> fetchContentType(final Content content) {
		// fromCallable runs the query only on subscription, and an exception thrown by the query
		// reaches onError.
		return Single.fromCallable(() -> queryContentType(content));
	}

	private DisposableSingleObserver<PhotoGalleryContentType> contentTypeObserver() {

		return new DisposableSingleObserver<PhotoGalleryContentType>() {
			@Override
			public void onSuccess(PhotoGalleryContentType contentType) {
				// Stored before the images are shown, so a click on a displayed image finds the
				// loaded gallery.
				PhotoGalleryPresenter.this.contentType = contentType;
				view.showImages(CollectionUtils.toDeque(PhotoGalleryPresenter.this.contentType.getImages()));
			}

			@Override
			public void onError(Throwable e) {
				// The error is only logged: the list stays empty and contentType stays null.
				Timber.e(e, "Could not load gallery content type from DB!");
			}
		};
	}

	private void readIntentExtras(Intent intent) {
		// The keys match the ones written by PhotoGalleryActivity.createIntent.
		content = intent.getParcelableExtra("PHOTO_GALLERY");
		topicName = intent.getStringExtra("topic_name");
	}

	private PhotoGalleryContentType queryContentType(Content content) throws Exception {
		return objectGraph.get(PhotoGalleryContentTypeHelper.class).getPhotoGalleryContentType(content.getId());
	}

	private void loadGalleryContent() {
		Single<PhotoGalleryContentType> contentTypeSingle = fetchContentType(content);
		CompositeDisposable disposables = this.view.getDisposables();
		disposables.add(contentTypeSingle.compose(singleTransformer()).subscribeWith(contentTypeObserver()));
	}

	private void trackGalleryView() {
		// Runs right after subscribing, without waiting for the query to finish.
		objectGraph.get(AppComponent.class).tracker().trackMilestone(topicName, content.getPosition());
	}

	/**
	 * Creates an intent for showing gallery details. The intent contains the selected position and the gallery
	 * images as an array list.
	 * @param position The selected item position.
	 * @return The created intent or null if the PhotoGalleryContentType was not loaded.
	 */
	Intent createDetailIntent(int position) {
		if (contentType == null) {
			Timber.d("Gallery not loaded yet.");
			return null;
		}
		// Copied into an ArrayList because putParcelableArrayListExtra accepts only that type.
		ArrayList<ImageContentType> contentTypes = new ArrayList<>(contentType.getImages());
		Intent intent = new Intent(view.getActivity(), PhotoDetailActivity.class);

		intent.putExtra("position", position);
		intent.putParcelableArrayListExtra("photos", contentTypes);

		return intent;
	}

	void start(Intent intent) {
		readIntentExtras(intent);
		loadGalleryContent();
		// readIntentExtras has to run first, because both later steps read content, and tracking
		// also reads topicName.
		trackGalleryView();
	}
}
