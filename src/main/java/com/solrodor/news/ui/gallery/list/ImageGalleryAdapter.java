package com.solrodor.news.ui.gallery.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.news.utils.PlaceholderProvider;
import com.jaltevio.corkbeo.R;
import com.jaltevio.model.ImageContentType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} implementation for {@link ImageGalleryViewHolder} objects.
 */
public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryViewHolder> {

	/**
	 * Backing list for the rows. setImages copies the deque into it so rows can be read by index.
	 */
	private final List<ImageContentType> images = new ArrayList<>();
	private final ItemClickListener itemClickListener;
	private final PlaceholderProvider imageLoader;

	/**
	 * Constructs instance of {@link ImageGalleryAdapter}.
	 * @param itemClickListener The click listener to be used in each ViewHolder.
	 * @param placeholderProvider The placeholder provider passed to each ViewHolder.
	 */
	public ImageGalleryAdapter(ItemClickListener itemClickListener, PlaceholderProvider placeholderProvider) {
		this.itemClickListener = itemClickListener;
		this.imageLoader = placeholderProvider;
	}

	@Override
	public void onBindViewHolder(ImageGalleryViewHolder holder, int position) {
		// position must be below getItemCount(), and it indexes the list directly.
		holder.bind(images.get(position));
	}

	@Override
	public ImageGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// getItemViewType always returns IMAGE, so this is the only branch taken.
		switch (viewType) {
			case ViewType.IMAGE:
				View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo_gallery, parent, false);
				return new ImageGalleryViewHolder(v, itemClickListener, imageLoader);
		}

		return null;
	}

	/**
	 * Replaces current {@link #images} with new ones.
	 * @param newImages The new images to set.
	 */
	public void setImages(ArrayDeque<ImageContentType> newImages) {
		// An empty deque leaves the list empty.
		if (!images.isEmpty()) images.clear();
		images.addAll(newImages);

		// Full refresh: every visible row is rebound.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return images.size();
	}

	private static class ViewType {
		private static final int IMAGE = 1;
	}

	@Override
	public int getItemViewType(int position) {
		return ViewType.IMAGE;
	}
}
