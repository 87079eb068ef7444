/*
 * Reads a photo list and a start index from the intent and shows the photos in a ViewPager2. A
 * counter shows the current page number and the total. It is set once after the jump to the start
 * page, and a page-change callback updates it after that. The adapter binds each page's
 * description and loads its image from its URL with Glide.
 */
package com.solrodor.news.ui.gallery.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.jaltevio.corkbeo.R;
import com.jaltevio.model.ImageContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photos of a gallery one per page, starting at the one tapped in the gallery list.
 * Started by PhotoGalleryPresenter.createDetailIntent with the extras "position" and "photos".
 */
public class PhotoDetailActivity extends AppCompatActivity {

	private ViewPager2 pager;
	private TextView counterTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		pager = findViewById(R.id.photo_detail_pager);
		counterTextView = findViewById(R.id.photo_detail_counter);

		final ArrayList<ImageContentType> photos = getIntent().getParcelableArrayListExtra("photos");
		// A missing "photos" extra leaves an empty pager with a count of 0 rather than failing.
		final int count = photos == null ? 0 : photos.size();
		pager.setAdapter(new PhotoPagerAdapter(photos == null ? new ArrayList<>() : photos));
		// The callback is registered before the jump to the start page, so that jump already
		// updates the counter.
		pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				counterTextView.setText(getString(R.string.photo_detail_counter, position + 1, count));
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
		// The counter is also set directly, since staying on page 0 selects no new page. For
		// example, position 2 of 5 photos passes 3 and 5 to the string.
		counterTextView.setText(getString(R.string.photo_detail_counter, pager.getCurrentItem() + 1, count));
	}

	private static class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoHolder> {

		private final List<ImageContentType> photos;

		PhotoPagerAdapter(List<ImageContentType> photos) {
			this.photos = photos;
		}

		@NonNull
		@Override
		public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo_detail, parent, false);
			return new PhotoHolder(v);
		}

		@Override
		public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
			// The position is always below getItemCount, which is the list size.
			ImageContentType photo = photos.get(position);
			holder.descriptionTextView.setText(photo.getDescription());
			// The request follows the lifecycle of the page's context. Loading into the same view
			// again replaces a load still running for a recycled page.
			Glide.with(holder.imageView.getContext()).load(photo.getUrl()).into(holder.imageView);
		}

		@Override
		public int getItemCount() {
			return photos.size();
		}
	}

	/**
	 * Looks up the image and description views once for each inflated page.
	 */
	private static class PhotoHolder extends RecyclerView.ViewHolder {

		final ImageView imageView;
		final TextView descriptionTextView;

		PhotoHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.photo_detail_image);
			descriptionTextView = itemView.findViewById(R.id.photo_detail_description);
		}
	}
}
