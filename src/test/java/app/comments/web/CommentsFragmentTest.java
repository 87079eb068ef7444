/*
 * Builds the comments screen through ArticleAds after ArticleAds.init has been given a sign-in
 * token supplier and a logout function. It attaches the screen to a Robolectric activity and then
 * works through the web view's shadow. The tests read the last loaded URL, call the web view
 * client and chrome client by hand, and compare recorded scripts and events. Two pieces of state
 * carry over between steps: the static scripts list, cleared in setUp, and the events list, which
 * both the configuration and the screen callback write to.
 */
package app.comments.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jaltevio.shared.util.SchedulerProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.article.ArticleAds;
import app.comments.R;
import io.reactivex.subjects.PublishSubject;
import kotlin.Unit;
import okhttp3.OkHttpClient;

/**
 * The comments screen loads the comments widget for the article, signs the widget in with the
 * sign-in token, and passes the widget's notifications on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = CommentsFragmentTest.ScriptRecordingWebView.class)
public class CommentsFragmentTest {

    /** Keeps every script the screen runs in its web view (the framework shadow keeps the last). */
    @Implements(WebView.class)
    public static class ScriptRecordingWebView extends ShadowWebView {
        /**
         * The list is static because Robolectric creates a shadow for each web view and the test
         * reads it through the class. setUp clears it so that index-based checks never see scripts
         * from an earlier test.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Passing the call on to the parent keeps the framework shadow's own record of the
            // last script working as before.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Filled from two places: the logout function given in setUp and the screen callback set in
     * the first test. The order of its entries is therefore the order in which notifications
     * arrived.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ScriptRecordingWebView.scripts.clear();
        // The configuration supplies the token "token-42" and a logout function that records
        // "logout". The subject, HTTP client, scheduler provider and false flag are needed to
        // build it but are not checked by these tests.
        ArticleAds.init(new ArticleAds.Config(RuntimeEnvironment.getApplication(), false,
                new SchedulerProvider.DefaultSchedulerProvider(), () -> "token-42",
                () -> {
                    events.add("logout");
                    return Unit.INSTANCE;
                },
                PublishSubject.create(), new OkHttpClient()));
    }

    @Test
    public void widgetPageIsSignedInWithTheTokenAndItsNotificationsReachTheScreen() {
        String articleUrl = "http://localhost:8080/news/bridge-reopens-1001?src=app";
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CommentsFragment fragment = (CommentsFragment) ArticleAds.createArticleFragment("1001", articleUrl);
        fragment.setCallback(new CommentsFragment.CommentsCallback() {
            @Override public void onSignInRequired() { events.add("sign in"); }
            @Override public void openCommunityStandards(String url) { events.add("standards"); }
        });
        // commitNow attaches the fragment synchronously, so its view and web view exist for the
        // lookups that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        WebView webView = fragment.requireView().findViewById(R.id.vf_comments_webview);
        String widgetUrl = shadowOf(webView).getLastLoadedUrl();
        // The widget address is the article URL, which already carries ?src=app, with the service,
        // section and container parameters appended using '&'. The container id ends in the
        // article id 1001.
        assertEquals(articleUrl + "&service=standalone&configSection=vf-comments&vf-containerid=solrodor-prod-1001",
                widgetUrl);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The scripts run only once the page has finished loading. The first script logs the
        // widget session out and the second signs it in with the configured token, in that order.
        client.onPageFinished(webView, widgetUrl);
        List<String> scripts = ScriptRecordingWebView.scripts;
        assertTrue(scripts.get(0), scripts.get(0).contains("window.vf.session.logout()"));
        assertTrue(scripts.get(1), scripts.get(1).contains("loginRadius(\"token-42\")"));

        // A true return means the internalnotification address is handled by the screen instead of
        // being loaded. The loaded notification swaps the progress bar for the web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "internalnotification://loaded"));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.vf_comments_progress_bar).getVisibility());
        client.shouldOverrideUrlLoading(webView, "internalnotification://signup");
        client.shouldOverrideUrlLoading(webView, "internalnotification://login");
        client.shouldOverrideUrlLoading(webView, "internalnotification://required");
        client.shouldOverrideUrlLoading(webView, "internalnotification://logout");
        // signup, login and required each reach onSignInRequired. logout reaches the
        // configuration's logout function instead of the screen callback, giving three 'sign in'
        // entries followed by 'logout'.
        assertEquals("[sign in, sign in, sign in, logout]", events.toString());
    }

    @Test
    public void theCommentsViewRecreatedOnReturnFromTheBackStackLoadsTheWidgetAgain() {
        String articleUrl = "http://localhost:8080/news/bridge-reopens-1001?src=app";
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CommentsFragment fragment = (CommentsFragment) ArticleAds.createArticleFragment("1001", articleUrl);
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Another screen replaces the comments on the back stack, and back returns to them: the
        // comments keep their fragment but get a new view.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // Running the replace before the pop makes sure the comments' view is actually destroyed
        // and later recreated, rather than both steps being batched together.
        fragments.executePendingTransactions();
        fragments.popBackStack();
        fragments.executePendingTransactions();

        // requireView now returns the recreated view, so the URL and client checked here belong to
        // the new web view and not the first one.
        WebView webView = fragment.requireView().findViewById(R.id.vf_comments_webview);
        assertEquals(articleUrl + "&service=standalone&configSection=vf-comments&vf-containerid=solrodor-prod-1001",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "internalnotification://loaded"));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.vf_comments_progress_bar).getVisibility());
    }

    @Test
    public void aClosedPopupWindowLeavesItsContainer() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CommentsFragment fragment = (CommentsFragment) ArticleAds.createArticleFragment("1001",
                "http://localhost:8080/news/bridge-reopens-1001?src=app");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView webView = fragment.requireView().findViewById(R.id.vf_comments_webview);
        // A popup (a sign-in window) sits in its dialog's container, not in a web view.
        FrameLayout dialogContainer = new FrameLayout(activity);
        WebView popup = new WebView(activity);
        dialogContainer.addView(popup);

        // The close is delivered through the main web view's chrome client, yet it must remove the
        // popup from whatever parent holds it.
        shadowOf(webView).getWebChromeClient().onCloseWindow(popup);

        assertEquals(0, dialogContainer.getChildCount());
    }
}
