/*
 * Runs the gallery screens on a ContentSyncFixture, with the io scheduler replaced by the
 * trampoline so that loads finish on the thread that subscribes. setUp initialises a real
 * AppComponentImpl and registers it, along with a placeholder provider, in the fixture's graph.
 * storeGallery writes one gallery row and its image rows. The test opens the list and checks the
 * second row. It then taps that row's image and follows the intent into the detail pager, whose
 * counter tracks the page. tearDown stops the fixture and resets RxJavaPlugins so the trampoline
 * does not leak into later tests.
 */
package com.solrodor.news.ui.gallery.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jaltevio.corkbeo.R;
import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.model.Content;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.analytics.AppComponentImpl;
import com.solrodor.news.ui.gallery.detail.PhotoDetailActivity;
import com.solrodor.news.utils.PlaceholderProvider;
import com.solrodor.news.utils.ViewWidthProvider;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.AsyncSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A gallery stored with an article opens as a list of its photos, and a tapped photo opens the
 * detail screen, which pages through the gallery from that photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoGalleryActivityTest {

    private ContentSyncFixture fixture;

    @Before
    public void setUp() throws Exception {
        // The handler applies to Schedulers.io() calls made after this line, so it is set before
        // the fixture and activities exist.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        fixture = new ContentSyncFixture();
        AppComponentImpl analytics = new AppComponentImpl(fixture.app, false);
        AsyncSubject<String> userId = AsyncSubject.create();
        // Completed without a value, the subject gives anything waiting for a user id a completion
        // and no id.
        userId.onComplete();
        // initialize returns a Completable, and blockingAwait makes analytics ready before any
        // screen starts.
        analytics.initialize(new AppComponent.AnalyticsConfig("News App", "News", "Owner", "1234", "news.example",
                userId, "account", "android", "uk", "www.news.example", "6.0.1", "App:", false, false, () -> false))
                .blockingAwait();
        // The fixture's graph is where the screens look up these services during the test.
        fixture.graph.put(AppComponent.class, analytics);
        fixture.graph.put(PlaceholderProvider.class,
                new PlaceholderProvider.ViewWidthPlaceholderProvider(new ViewWidthProvider.ViewWidthCache()));
    }

    @After
    public void tearDown() {
        fixture.stop();
        RxJavaPlugins.reset();
    }

    /**
     * Writes one gallery at position 0 for the content id, with image_count equal to the number of
     * captions. Image i gets position i, its own URL, caption i and credit "Agency i".
     */
    private void storeGallery(long contentId, String... captions) {
        SQLiteDatabase db = fixture.graph.get(MirrorDatabaseHelper.class).getWritableDatabase();
        ContentValues gallery = new ContentValues();
        gallery.put("content_id", contentId);
        gallery.put("position", 0);
        gallery.put("title", "Derby day");
        gallery.put("image_count", captions.length);
        // insert returns the new row id, which links each image to this gallery.
        long galleryId = db.insert("photo_gallery", null, gallery);
        for (int i = 0; i < captions.length; i++) {
            ContentValues image = new ContentValues();
            image.put("gallery_id", galleryId);
            image.put("position", i);
            image.put("large_image_url", "http://localhost/gallery/" + i + ".jpg");
            image.put("caption", captions[i]);
            image.put("credit", "Agency " + i);
            db.insert("gallery_image", null, image);
        }
    }

    @Test
    public void aGalleryOpensFromItsArticleAndPagesThroughItsPhotos() {
        storeGallery(42, "Kick-off", "First goal", "Final whistle");
        // The Content id matches the content_id stored above, which ties the screen to those rows.
        Intent intent = PhotoGalleryActivity.createIntent(fixture.app, new Content("gallery", 42), "Sport");

        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        // Delivers the gallery load posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = gallery.findViewById(R.id.photo_gallery_list);
        // Exact specs make the list 1080 by 4000 pixels. The layout pass then creates view holders
        // for the rows that fit, which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertEquals(3, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("First goal", ((TextView) second.findViewById(R.id.image_description_TextView)).getText().toString());
        // The credit is shown with a "Photo: " prefix; row 1 was stored with "Agency 1".
        assertEquals("Photo: Agency 1", ((TextView) second.findViewById(R.id.image_credits_TextView)).getText().toString());

        second.findViewById(R.id.image_GalleryImageView).performClick();
        // The click only records the started intent, so the detail screen is built from it by hand
        // below.
        Intent detailIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, detailIntent).setup().get();
        ViewPager2 pager = detail.findViewById(R.id.photo_detail_pager);
        TextView counter = detail.findViewById(R.id.photo_detail_counter);
        // The pager opens at the tapped position, 1. The counter is one-based: 1 + 1 = 2 of 3
        // images gives "2 / 3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", counter.getText().toString());

        // Jumping without smooth scrolling and then idling runs the page callback, so the counter
        // reads 2 + 1 = 3, giving "3 / 3".
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 / 3", counter.getText().toString());
    }
}
