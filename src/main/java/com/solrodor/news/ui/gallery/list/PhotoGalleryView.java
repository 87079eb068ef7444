/*
 * The contract the presenter uses to show images, get an Activity for intents, and hold its
 * subscriptions.
 */
package com.solrodor.news.ui.gallery.list;

import android.app.Activity;

import com.jaltevio.model.ImageContentType;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayDeque;

interface PhotoGalleryView {

	void showImages(ArrayDeque<ImageContentType> images);
	Activity getActivity();

	CompositeDisposable getDisposables();
}
