package com.solrodor.news.ui.topic.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.corkbeo.R;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.podcasts.ui.player.fullscreen.PodcastPlayerActivity;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.sso.data.api.session.SharedPrefsUserInfoStore;
import com.alsazo.remote.RemoteService;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.config.ConfigurationStorage;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.solrodor.library.data.network.config.ConfigRequest;
import com.solrodor.library.data.network.config.ConfigRequestManager;
import com.solrodor.library.data.network.icon.IconsRequest;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.TestMirrorApp;
import com.solrodor.news.ui.article.pager.ArticleDetailActivity;

import app.feature.discovery.FeaturePrefs;
import app.podcast.miniplayer.MiniPlayerFragment;
import app.playback.SessionBridge;
import app.sso.SsoAccount;
import contentserver.ContentServer;
import f.f.k.social.UserInfo;
import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The topic screen as the app runs it (MirrorApp, its setup and the config from the content server
 * stand-in), opened for one topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMirrorApp.class,
        shadows = {SessionBridge.Session.class, SessionBridge.Controller.class, SessionBridge.Transport.class})
public class TopicDetailActivityTest {

    private ContentServer server;
    private MirrorApp app;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        app = (MirrorApp) RuntimeEnvironment.getApplication();
        // The account is one per process, built on first use: this test's application gets its own
        // (and leaves none signed in behind it).
        ReflectionHelpers.setField(SsoAccount.Companion, "instance", null);
        Configuration.setBaseUrl(server.getBaseUrl());
        await(app.getSetupCompletable());
        // The config request was set up at start with the base_url setting: point it at this run's server.
        ObjectGraph graph = app.getObjectGraph();
        RemoteService.Endpoints endpoints = RemoteService.create();
        IconsRequest icons = new IconsRequest(app, endpoints, graph.get(ConfigurationStorage.class), graph.get(NetworkTracker.class));
        graph.register(ConfigRequestManager.class, new ConfigRequestManager(graph, graph.get(FlavorConfig.class),
                Schedulers.io(), new ConfigRequest(graph, endpoints, icons)));
        await(UpdateManager.INSTANCE.getConfigRequestCompletable());
    }

    @After
    public void tearDown() {
        server.stop();
        ReflectionHelpers.setField(SsoAccount.Companion, "instance", null);
    }

    /** Runs the main looper until the work completes (the app's setup posts to it). */
    private static void await(Completable completable) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        completable.subscribe(() -> done.set(true));
        waitFor(done::get);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private static void collectTexts(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private static List<String> texts(TopicDetailActivity activity, int id) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collectTexts(root, id, texts);
        return texts;
    }

    private TopicDetailActivity open(String key, String title) {
        return Robolectric.buildActivity(TopicDetailActivity.class,
                TopicDetailActivity.buildIntent(app, key, title)).setup().get();
    }

    @Test
    public void podcastTopicListsItsEpisodesFromTheContentServer() throws Exception {
        TopicDetailActivity activity = open("podcasts", "Podcasts");

        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.podcasts_list_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 3;
        });

        List<String> titles = texts(activity, R.id.podcast_card_title);
        assertEquals(java.util.Arrays.asList("Match report", "The week in politics", "Morning briefing"), titles);
        assertEquals(java.util.Arrays.asList("15:05", "40:00", "25:20"), texts(activity, R.id.podcast_card_duration));
    }

    /** Opens the podcast topic and plays its first episode from its card. */
    private TopicDetailActivity playFirstEpisode() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "audio/2003.mp3"),
                new ShadowMediaPlayer.MediaInfo(905_000, 0));
        TopicDetailActivity activity = open("podcasts", "Podcasts");
        RecyclerView list = activity.findViewById(R.id.podcasts_list_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 3 && texts(activity, R.id.podcast_card_title).size() >= 3);

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.podcast_card_play_button).performClick();

        waitFor(() -> {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            return controller != null && controller.getPlaybackState() != null
                    && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
        });
        return activity;
    }

    @Test
    public void tappedEpisodePlaysThroughThePodcastService() throws Exception {
        TopicDetailActivity activity = playFirstEpisode();
        assertEquals("Match report", MediaControllerCompat.getMediaController(activity).getMetadata()
                .getString(MediaMetadataCompat.METADATA_KEY_TITLE));
    }

    @Test
    public void tappingTheMiniPlayerOpensTheFullPlayerWithThePlayingEpisode() throws Exception {
        TopicDetailActivity activity = playFirstEpisode();
        waitFor(() -> texts(activity, R.id.mini_player_title).contains("Match report"));

        activity.getSupportFragmentManager().findFragmentById(R.id.mini_player_container).requireView().performClick();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PodcastPlayerActivity.class.getName(), player.getComponent().getClassName());
        MediaDescriptionCompat episode = player.getParcelableExtra("extra_media_description");
        assertEquals("Match report", episode.getTitle().toString());
        assertEquals(MediaControllerCompat.getMediaController(activity).getMetadata().getDescription().getMediaId(),
                episode.getMediaId());
    }

    @Test
    public void aScreenRecreatedOnRotationKeepsOneMiniPlayer() throws Exception {
        ActivityController<TopicDetailActivity> screen = Robolectric.buildActivity(TopicDetailActivity.class,
                TopicDetailActivity.buildIntent(app, "podcasts", "Podcasts")).setup();

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        long miniPlayers = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MiniPlayerFragment).count();
        assertEquals(1, miniPlayers);
    }

    /** The feature tip a screen showed last, if it is on screen. */
    private String tipText() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? ((TextView) popup.getContentView()).getText().toString() : null;
    }

    /** Opens the screen, waits until the view its tip points at is up, then lets its one-second timer run out. */
    private void openAndWaitForTip(Class<? extends Activity> screen, Intent intent, int tipView, TestScheduler timers) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> activity.findViewById(tipView) != null && activity.findViewById(tipView).isShown());
        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAddTopicAndAuthorTipsEachShowOnceAndKeepTheCooldown() throws Exception {
        TestScheduler timers = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        try {
            FeaturePrefs prefs = new FeaturePrefs(app);
            long twoHours = 2 * 60 * 60 * 1000L;
            Intent topic = TopicDetailActivity.buildIntent(app, "top_stories", "Top stories");
            Intent article = ArticleDetailActivity.createIntent(app, 0, "top_stories", "Top stories");
            openAndWaitForTip(TopicDetailActivity.class, topic, R.id.action_add_remove_topic, timers);
            assertEquals(app.getString(R.string.action_add_remove_topic), tipText());
            PopupWindow addTopicTip = shadowOf(app).getLatestPopupWindow();
            waitFor(() -> app.getObjectGraph().get(ArticleHelper.class).countRows() > 0);

            // Within two hours of a tip the article screen shows none.
            openAndWaitForTip(ArticleDetailActivity.class, article, R.id.article_lead_media_author_image, timers);
            assertEquals(addTopicTip, shadowOf(app).getLatestPopupWindow());

            prefs.setLastShownTime(System.currentTimeMillis() - twoHours);
            openAndWaitForTip(ArticleDetailActivity.class, article, R.id.article_lead_media_author_image, timers);
            assertEquals(app.getString(R.string.article_lead_media_author_content_desc), tipText());
            PopupWindow authorTip = shadowOf(app).getLatestPopupWindow();

            // Each tip shows once.
            prefs.setLastShownTime(System.currentTimeMillis() - twoHours);
            openAndWaitForTip(TopicDetailActivity.class, topic, R.id.action_add_remove_topic, timers);
            openAndWaitForTip(ArticleDetailActivity.class, article, R.id.article_lead_media_author_image, timers);
            assertEquals(authorTip, shadowOf(app).getLatestPopupWindow());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    private boolean isSelected(String key) {
        TacoHelper tacoHelper = app.getObjectGraph().get(TacoHelper.class);
        return tacoHelper.getTaco(key).isEnabled();
    }

    @Test
    public void signedInTheMenuAddsAndRemovesTheTopic() throws Exception {
        new SharedPrefsUserInfoStore(app).saveUserInfo(new UserInfo("uid-1", "Ada", "Lind", "ada@example.com",
                "", "ada", Collections.emptySet(), true));
        TopicDetailActivity activity = open("sport", "Sport");
        waitFor(() -> activity.taco != null);
        assertFalse(isSelected("sport"));

        shadowOf(activity).clickMenuItem(R.id.action_add_remove_topic);
        waitFor(() -> isSelected("sport"));
        waitFor(() -> texts(activity, com.google.android.material.R.id.snackbar_text)
                .contains(app.getString(R.string.snackbar_topic_added)));

        shadowOf(activity).clickMenuItem(R.id.action_add_remove_topic);
        waitFor(() -> !isSelected("sport"));
        waitFor(() -> texts(activity, com.google.android.material.R.id.snackbar_text)
                .contains(app.getString(R.string.snackbar_topic_removed)));
    }
}
