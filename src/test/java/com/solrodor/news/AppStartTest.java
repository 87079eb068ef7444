package com.solrodor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jaltevio.corkbeo.R;
import com.jaltevio.generalerrorview.GeneralErrorView;
import com.jaltevio.tutorial.ui.TutorialActivity;
import com.loginradius.androidsdk.api.AuthenticationAPI;
import com.loginradius.androidsdk.resource.LoginUtil;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.news.privacy.PrivacyDialogFragment;
import com.solrodor.news.privacy.PrivacyModule;
import com.solrodor.news.taco.list.TacoFragment;
import com.solrodor.news.ui.splash.SplashActivity;
import com.solrodor.news.ui.terms_policy.TermsPolicyType;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

import app.sso.SsoAccount;
import app.sso.SsoStrings;
import app.sso.SsoTestSupport;
import contentserver.ContentServer;

import io.reactivex.Completable;
import jaltevio.sso.notice.NoticeCentreDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * The app as the manifest starts it (MirrorApp, the splash, the main screen) against the content
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.App.class, qualifiers = "w400dp-h1600dp")
public class AppStartTest {

    /**
     * collectHeadlines counts only TextViews whose text is one of these, so every other label in a
     * teaser is ignored.
     */
    private static final List<String> HEADLINES = Arrays.asList("Bridge reopens after repairs",
            "Council votes on the new budget", "Heavy snow expected this weekend", "Election date announced");

    /** The app with its content server setting on a port that was free when the tests began. */
    public static class App extends TestMirrorApp {
        /**
         * Computed once when App is initialized, so the server start, the base URL and AdvertsTest
         * all use the same port.
         */
        static final int CONTENT_PORT = freePort();

        private static int freePort() {
            // Port 0 lets the system choose a free port. The socket is closed at once by
            // try-with-resources, so the port is only known to be free at that moment.
            try (ServerSocket socket = new ServerSocket(0)) {
                return socket.getLocalPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** MirrorApp has set the base URL from its setting when it builds the core modules. */
        @Override
        protected Completable initCoreModules() {
            // Set before super runs, so the modules it builds use the local server instead of the
            // URL MirrorApp took from its setting.
            Configuration.setBaseUrl("http://localhost:" + CONTENT_PORT + "/");
            return super.initCoreModules();
        }
    }

    /**
     * Stays null when a test never starts the server.
     */
    private ContentServer server;

    @After
    public void stopContentServer() {
        // The server-down test may end before it starts one, so there may be nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    private void startContentServer() throws Exception {
        server = ContentServer.start(App.CONTENT_PORT);
    }

    @Test
    public void coldStartShowsTheSelectedTopicsAsTabsAndTheFirstTopicsHeadlinesInFeedOrder() throws Exception {
        startContentServer();
        // Waits for the main screen the splash starts and builds it.
        MainMirrorActivity main = startToMain();

        // The tab titles come from the topics the served config selects, in its order.
        assertEquals(Arrays.asList("Top stories", "Politics"), tabTexts(main));
        assertEquals(Arrays.asList("Bridge reopens after repairs", "Council votes on the new budget",
                "Heavy snow expected this weekend"), waitForHeadlines(main, 3));
        // The consent dialog asks on a first start; Accept stores the consent under the current version.
        PrivacyModule privacy = new ObjectGraph().get(PrivacyModule.class);
        // On a first start no consent is stored yet, so an update is needed.
        assertTrue(privacy.needsUpdate());
        // Keeps the last PrivacyDialogFragment among the main screen's fragments. It stays null if
        // none is shown.
        PrivacyDialogFragment consent = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PrivacyDialogFragment) {
                consent = (PrivacyDialogFragment) fragment;
            }
        }
        // Clicks Accept inside the dialog's own window, which is not part of the activity's view
        // tree.
        consent.requireDialog().findViewById(R.id.privacy_accept_button).performClick();
        assertTrue(!privacy.needsUpdate() && privacy.isNotificationsEnabled() && privacy.isPersonalisationEnabled());
        // A new user gets the tutorial once, above the main screen.
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second main screen in the same process starts nothing, so the tutorial is shown only
        // once.
        MainMirrorActivity again = Robolectric.buildActivity(MainMirrorActivity.class).setup().get();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void switchingTabsShowsThatTopicAndPullToRefreshFetchesItAgain() throws Exception {
        startContentServer();
        MainMirrorActivity main = startToMain();
        waitForHeadlines(main, 3);

        TabLayout tabs = main.findViewById(R.id.tabs);
        // Selecting the second tab makes the pager show the Politics page, whose two headlines are
        // then awaited.
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("Election date announced", "Council votes on the new budget"),
                waitForHeadlines(main, 2));

        // Hit count before the refresh. For example, if showing the tab took 1 fetch, the wait
        // below needs a 2nd one.
        int fetches = server.getHits("topics/politics");
        SwipeRefreshLayout swipe = main.getCurrentTopicsPage().getView().findViewById(R.id.swipe_container);
        // mListener is a private field of SwipeRefreshLayout. Calling its onRefresh does what a
        // finished pull gesture would, without simulating the touch.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> server.getHits("topics/politics") > fetches);
    }

    @Test
    public void whenARefreshedConfigPutsPoliticsFirstTheFirstPageShowsPolitics() throws Exception {
        startContentServer();
        MainMirrorActivity main = startToMain();
        waitForHeadlines(main, 3);

        // Reads the app config file from the server's data directory and fills in its "{base}"
        // placeholder with the server's base URL.
        String config = new String(Files.readAllBytes(Paths.get(ContentServer.DEFAULT_DATA_DIR, server.getConfigPath("app"))),
                StandardCharsets.UTF_8).replace("{base}", server.getBaseUrl());
        // Swaps the two topic keys through a spare marker: top_stories becomes first, politics
        // becomes top_stories, then first becomes politics. Without the marker, the second replace
        // would also hit the key the first one changed.
        server.put(server.getConfigPath("app"), config.replace("\"topicKey\": \"top_stories\"", "\"topicKey\": \"first\"")
                .replace("\"topicKey\": \"politics\"", "\"topicKey\": \"top_stories\"")
                .replace("\"topicKey\": \"first\"", "\"topicKey\": \"politics\""));
        // The config is stored first, and the app's refresh then reloads the topics in the new order.
        UpdateManager.INSTANCE.getConfigRequestCompletable().blockingAwait();
        // Runs after blockingAwait has returned, so the refresh sees the config just stored.
        UpdateManager.INSTANCE.refreshSelectedTacos();
        // The tabs swap places once the reloaded topics arrive.
        waitUntil(() -> tabTexts(main).equals(Arrays.asList("Politics", "Top stories")));

        // The first page now shows the Politics feed.
        assertEquals(Arrays.asList("Election date announced", "Council votes on the new budget"),
                waitForHeadlines(main, 2));
    }

    @Test
    public void bottomNavigationKeepsEachTabsStateAndBackWalksTheHistory() throws Exception {
        startContentServer();
        MainMirrorActivity main = startToMain();
        waitForHeadlines(main, 3);
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        waitForHeadlines(main, 2);

        BottomNavigationView bottomNav = main.findViewById(R.id.main_bottom_nav);
        // Each selection is followed by idle() so its fragment change runs, leaving the history
        // discover, bookmarks, account.
        bottomNav.setSelectedItemId(R.id.navigation_discover);
        idle();
        bottomNav.setSelectedItemId(R.id.navigation_bookmarks);
        idle();
        bottomNav.setSelectedItemId(R.id.navigation_account);
        idle();
        // The account tab's fragment gets its view model and navigation from the Hilt component, and
        // shows the account's state (signed out here, unless an earlier test's sign-in is still kept).
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MyAccountFragment").isVisible());
        // The container fills in after the fragment is shown, so the test waits for a first child
        // before looking for the buttons.
        ViewGroup account = main.findViewById(R.id.accountContainer);
        waitUntil(() -> account.getChildCount() > 0);
        // Either the sign-in button or the user's name is enough, since this test does not control
        // whether an account is kept.
        assertTrue(main.findViewById(R.id.btnLoginOrRegister) != null || main.findViewById(R.id.tvSsoUser) != null);

        // Back from the account tab returns to bookmarks, then to discover, then to the stories
        // tab.
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("bookmarks_fragment").isVisible());
        main.onBackPressed();
        idle();
        assertEquals(R.id.navigation_discover, bottomNav.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("discover_fragment").isVisible());

        main.onBackPressed();
        idle();
        // Back on stories, the Politics tab chosen earlier is still shown with its two headlines.
        assertEquals(R.id.navigation_stories, bottomNav.getSelectedItemId());
        assertEquals(Arrays.asList("Election date announced", "Council votes on the new budget"),
                waitForHeadlines(main, 2));
    }

    @Test
    public void withTheContentServerDownTheSplashShowsTheErrorAndRetryWorksOnceItIsUp() throws Exception {
        // No server is started yet, so the splash's requests to the chosen port find nothing
        // listening.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GeneralErrorView error = splash.findViewById(R.id.general_error_view);
        // The error view shows once the failed load reaches the splash.
        waitUntil(error::isShowing);
        // The first TextView in the error view holds its message.
        assertEquals(splash.getString(R.string.general_error_view_no_connection),
                ((TextView) findFirst(error, TextView.class)).getText().toString());

        // Starting the server on the same port lets the retry reach the address the app already
        // uses.
        startContentServer();
        findFirst(error, Button.class).performClick();
        // The retry goes on to start the main screen.
        assertEquals(MainMirrorActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    @Test
    public void theCleanDatabaseActionClearsTheStoredArticlesAndStartsTheAppAgain() throws Exception {
        startContentServer();
        // Showing headlines means the first topic's articles have been stored.
        waitForHeadlines(startToMain(), 3);
        ArticleHelper articles = new ObjectGraph().get(ArticleHelper.class);
        assertTrue(articles.countRows() > 0);

        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(new Intent("com.solrodor.news.CLEAN_DATABASE_ACTION").setPackage(app.getPackageName()));
        // Runs the receiver and what it posts to the main looper.
        idle();

        // The receiver has emptied the article table.
        assertEquals(0, articles.countRows());
        // The restart is started from the application context, so it is read from the
        // application's shadow and not from an activity's.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void atTheNextStartAFollowedTopicHasALauncherShortcutThatOpensIt() throws Exception {
        // A first start stores the topics that the shortcuts are later built from.
        startContentServer();
        waitForHeadlines(startToMain(), 3);
        // The next start publishes the shortcuts of the topics the first one stored (the first topic has none).
        Context app = RuntimeEnvironment.getApplication();
        // Calls the app's initTacosFeed method by name through reflection, as the next start
        // would.
        ReflectionHelpers.callInstanceMethod(app, "initTacosFeed");
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Shortcuts are published in the background, so the test waits for any, then needs exactly
        // one.
        waitUntil(() -> !shortcuts.getDynamicShortcuts().isEmpty());
        assertEquals(1, shortcuts.getDynamicShortcuts().size());
        ShortcutInfo politics = shortcuts.getDynamicShortcuts().get(0);
        // The shortcut's id is the topic key.
        assertEquals("politics", politics.getId());

        // The shortcut's intent opens TopicDetailActivity straight away, without the splash.
        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, politics.getIntent()).setup().get();
        List<String> headlines = new ArrayList<>();
        // Searches the whole window, because the topic screen is not a MainMirrorActivity with a
        // current page.
        waitUntil(() -> {
            headlines.clear();
            collectHeadlines(topic.getWindow().getDecorView(), headlines);
            return headlines.contains("Election date announced");
        });
    }

    /** An account registered and verified through the sign-in stand-in; verifying signs it in. */
    private static void signIn() {
        // A random UUID makes each address new, so a test that signs in more than once never
        // registers the same email twice.
        String email = "reader-" + UUID.randomUUID() + "@example.com";
        SsoTestSupport.INSTANCE.registerAccount(email, "secret-pass", "Ann", "Reader");
        // blockingFirst waits until the verification has ended, so the account is signed in before
        // the caller goes on.
        SsoAccount.Companion.getInstance()
                .verifyAccount(SsoTestSupport.INSTANCE.mailedToken(email, "emailverification")).blockingFirst();
    }

    /** The account tab, once it shows the sign-in button (signed out) or the user (signed in). */
    private static MainMirrorActivity accountTab(MainMirrorActivity main) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.navigation_account);
        // Returns once the tab shows either the sign-in button or the user, whichever the
        // account's state gives.
        waitUntil(() -> main.findViewById(R.id.btnLoginOrRegister) != null || main.findViewById(R.id.tvSsoUser) != null);
        return main;
    }

    @Test
    public void logOutAndSignOutEachLeaveTheUserSignedOutAlsoAtTheNextStart() throws Exception {
        startContentServer();
        // The account is one per process: this test's application builds its own.
        ReflectionHelpers.setField(SsoAccount.Companion, "instance", null);
        // Runs the full sign-in, sign-out and restart cycle once for the toolbar log-out button
        // and once for the sign-out button.
        for (int button : new int[]{R.id.btnToolbarLogout, R.id.signOutButton}) {
            signIn();
            MainMirrorActivity main = accountTab(startToMain());
            // The user's name shows that the sign-in took effect for this start.
            assertTrue(main.findViewById(R.id.tvSsoUser) != null);

            main.findViewById(button).performClick();
            waitUntil(() -> main.findViewById(R.id.btnLoginOrRegister) != null);
            // A fresh start also shows the sign-in button, so the sign-out has been stored.
            assertTrue(accountTab(startToMain()).findViewById(R.id.btnLoginOrRegister) != null);
        }
    }

    @Test
    public void eachAccountRowOpensWhatItsNameSays() throws Exception {
        startContentServer();
        // Cleared so that the next access builds a new account instance for this test's
        // application.
        ReflectionHelpers.setField(SsoAccount.Companion, "instance", null);
        signIn();
        MainMirrorActivity main = accountTab(startToMain());
        // The row buttons are looked up only once the signed-in layout is shown.
        waitUntil(() -> main.findViewById(R.id.tvSsoUser) != null);
        // Drops what the start itself opened, so each getNextStartedActivity below belongs to the
        // row just clicked.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        List<String> opened = new ArrayList<>();
        // Each click is expected to start exactly one activity, which is taken at once so the next
        // row's start comes next.
        for (int row : new int[]{R.id.feedbackButton, R.id.addressRow, R.id.deleteAccountRow, R.id.licensesRow, R.id.helpRow}) {
            main.findViewById(row).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A chooser carries the real intent in EXTRA_INTENT. Its action and first address are
            // recorded, while a direct start records its class and args_type.
            Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
            // getShortClassName drops the app's package and keeps the leading dot. ProfileActivity
            // is in another package, so its name stays in full. args_type reads -1 when the extra
            // is absent.
            opened.add(inner != null ? inner.getAction() + " " + inner.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]
                    : next.getComponent().getShortClassName() + " " + next.getIntExtra("args_type", -1));
        }
        // Expected in row order: feedback sends a mail, the address and help rows both open the
        // contact page, delete account opens the profile screen without args_type, and licenses
        // opens the terms page.
        assertEquals(Arrays.asList("android.intent.action.SEND " + main.getString(R.string.email_feedback),
                ".ui.terms_policy.TermsPolicyActivity " + TermsPolicyType.CONTACT_US.ordinal(),
                "com.jaltevio.sso.profile.ProfileActivity -1",
                ".ui.terms_policy.TermsPolicyActivity " + TermsPolicyType.TERMS_AND_CONDITIONS.ordinal(),
                ".ui.terms_policy.TermsPolicyActivity " + TermsPolicyType.CONTACT_US.ordinal()), opened);
    }

    @Test
    public void anEndedSessionIsExplainedOnceWhenTheAppComesUp() throws Exception {
        startContentServer();
        ReflectionHelpers.setField(SsoAccount.Companion, "instance", null);
        signIn();
        // The session ends on the service side while the app is closed.
        AuthenticationAPI.invalidateToken(new LoginUtil(RuntimeEnvironment.getApplication()).getAccessToken());

        // This start finds the token the service no longer accepts.
        MainMirrorActivity main = startToMain();
        // Lets the notice dialog's fragment transaction run.
        idle();
        NoticeCentreDialog notice = (NoticeCentreDialog) main.getSupportFragmentManager().findFragmentByTag("SsoNoticeCentreDialogFragment");
        // The notice's main text is the expired-token message.
        assertEquals(main.getString(SsoStrings.trinity_mirror_error_expired_token),
                ((TextView) notice.requireView().findViewById(app.sso.R.id.sso_notice_centre_main_text)).getText().toString());
        // A second start finds no notice, so the message is shown once.
        MainMirrorActivity again = startToMain();
        idle();
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("SsoNoticeCentreDialogFragment"));
    }

    static MainMirrorActivity startToMain() throws Exception {
        // What an earlier start opened (the tutorial) is not this start's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // setup() takes the splash through create, start and resume, and the splash then starts
        // its own loading.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the activity the splash starts once loading ends.
        Intent next = waitForStarted(splash);
        assertEquals(MainMirrorActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's intent, so the main screen gets the extras the splash put in it.
        return Robolectric.buildActivity(MainMirrorActivity.class, next).setup().get();
    }

    /**
     * getNextStartedActivity removes what it returns, so each call yields the next start in turn.
     * A start already taken elsewhere is not seen again.
     */
    private static Intent waitForStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * String.valueOf turns a tab without text into "null" instead of throwing.
     */
    private static List<String> tabTexts(MainMirrorActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return texts;
    }

    /** The headlines the current topic page shows, top to bottom, once it shows the expected count. */
    static List<String> waitForHeadlines(MainMirrorActivity main, int count) throws Exception {
        // The same list is cleared and filled on every poll. It is returned as filled in the poll
        // that passed.
        List<String> headlines = new ArrayList<>();
        waitUntil(() -> {
            headlines.clear();
            // During start-up the page or its view may not exist yet, and the poll then counts
            // zero headlines.
            TacoFragment page = main.getCurrentTopicsPage();
            if (page != null && page.getView() != null) {
                collectHeadlines(page.getView(), headlines);
            }
            // The count must match exactly, so a page showing more headlines keeps the wait going
            // until it times out.
            return headlines.size() == count;
        });
        return headlines;
    }

    /**
     * Depth-first and parent before children, so headlines are added in view-tree order, which for
     * a vertical list is top to bottom.
     */
    private static void collectHeadlines(View view, List<String> headlines) {
        if (view instanceof TextView && HEADLINES.contains(((TextView) view).getText().toString())) {
            headlines.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectHeadlines(((ViewGroup) view).getChildAt(i), headlines);
            }
        }
    }

    /**
     * Depth-first, returning the first view of the type, or null if there is none.
     */
    private static View findFirst(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's background work goes on, until the condition holds (at most 15 s). */
    static void waitUntil(Supplier<Boolean> condition) throws Exception {
        // 15000 ms from the first call is the deadline.
        long end = System.currentTimeMillis() + 15000;
        // Checked before any idling, so a condition that already holds returns at once.
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the UI work that background threads have posted. The real 50 ms sleep
            // gives those threads time to go on.
            idle();
            Thread.sleep(50);
        }
    }
}
