/*
 * Shows one gallery image with its description and an optional credits line. The constructor binds
 * the three views, reads two bottom-margin dimensions, forwards image clicks to the listener with
 * the holder's adapter position, and registers the item view with the placeholder provider. Each
 * bind call sets the texts, hides or shows the credits line and adjusts the description's bottom
 * margin to match, then loads the image URL with Glide over a placeholder sized to the image.
 */
package com.solrodor.news.ui.gallery.list;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.news.utils.CornerType;
import com.solrodor.news.utils.PlaceholderProvider;
import com.solrodor.news.utils.PlaceholderSizeEstimator;
import com.jaltevio.corkbeo.R;
import com.jaltevio.model.ImageContentType;
import com.bumptech.glide.Glide;

/**
 * {@link RecyclerView.ViewHolder} implementation for a {@link ImageContentType}.
 */
public class ImageGalleryViewHolder extends RecyclerView.ViewHolder {

	private static final String LOG_TAG = "ImageGalleryViewHolder";
	@BindView(R.id.image_GalleryImageView) ImageView galleryImageView;
	@BindView(R.id.image_description_TextView) TextView descriptionTextView;
	@BindView(R.id.image_credits_TextView) TextView photoCreditsTextView;

	private final PlaceholderProvider imageLoader;
	private PlaceholderSizeEstimator imageOptions;
	private final int photoCreditsBottomMargin;
	private final int descriptionBottomMargin;

	public ImageGalleryViewHolder(View itemView, final ItemClickListener itemClickListener, PlaceholderProvider placeholderProvider) {
		super(itemView);
		ButterKnife.bind(this, itemView);

		Resources res = itemView.getContext().getResources();
		photoCreditsBottomMargin = (int) res.getDimension(R.dimen.photo_gallery_photo_credits_bottom_margin);
		descriptionBottomMargin = (int) res.getDimension(R.dimen.photo_gallery_item_description_bottom_margin);

		if (itemClickListener != null)
			galleryImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound; the
					// value is passed to the listener unchanged.
					int pos = getAdapterPosition();
					itemClickListener.onItemClick(v, pos);
				}
			});

		imageLoader = placeholderProvider;
		// The same LOG_TAG key is passed again when each placeholder is created.
		imageLoader.registerView(LOG_TAG, itemView);
		imageOptions = new PlaceholderSizeEstimator.DefaultPlaceholderSizeEstimator();
	}


	/**
	 * Adds the credits margin only while the margin still equals the base value, so a recycled
	 * holder never stacks it: with a base of 8 and a credits margin of 16, the first call gives 24
	 * and later calls leave 24.
	 */
	private void addCreditsMargin() {
		final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) descriptionTextView.getLayoutParams();
		if (marginLayoutParams.bottomMargin == descriptionBottomMargin) {
			marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin,
					marginLayoutParams.bottomMargin + photoCreditsBottomMargin);
		}
	}

	/**
	 * Builds a placeholder from the image's own width and height, with the dark surface colour and
	 * no corners, so the row keeps the image's shape until loading ends.
	 */
	private Drawable createPlaceholderDrawable(int imageWidth, int imageHeight) {
		return imageLoader.createSizedPlaceholder(
			galleryImageView.getContext(),
			LOG_TAG,
			imageWidth,
			imageHeight,
			imageOptions,
			R.color.colorSurfaceDark,
			CornerType.NoCorners.INSTANCE,
			0.0f);
	}

	/**
	 * Undoes addCreditsMargin by resetting any changed bottom margin to the base value.
	 */
	private void restoreDescriptionMargin() {
		final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) descriptionTextView.getLayoutParams();
		if (marginLayoutParams.bottomMargin != descriptionBottomMargin)
			marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin,
					descriptionBottomMargin);
	}

	/**
	 * Binds the data from the {@link ImageContentType} object to UI elements.
	 * @param image The data to bind.
	 */
	public void bind(ImageContentType image) {
		descriptionTextView.setText(image.getDescription());
		String photoCredits = image.getCredits();
		// Treats both null and "" as no credits.
		if (TextUtils.isEmpty(photoCredits)) {
			addCreditsMargin();
			photoCreditsTextView.setVisibility(View.GONE);
		} else {
			String creditsText = photoCreditsTextView.getResources().getString(R.string.gallery_image_credits, photoCredits);
			restoreDescriptionMargin();
			photoCreditsTextView.setVisibility(View.VISIBLE);
			photoCreditsTextView.setText(creditsText);
		}
		
		// dontAnimate makes Glide swap the placeholder for the loaded image without a crossfade.
		Glide.with(galleryImageView.getContext()).load(image.getUrl())
				.placeholder(createPlaceholderDrawable(image.getWidth(), image.getHeight())).dontAnimate().into(galleryImageView);

		// On Android 5+ the image URL is kept as the view's tag
		if (Build.VERSION.SDK_INT >= 21) {
			galleryImageView.setTag(image.getUrl());
		}

	}
}
