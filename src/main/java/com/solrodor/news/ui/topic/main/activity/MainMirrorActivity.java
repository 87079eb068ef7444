/*
 * Runs the app's main screen. A bottom navigation bar switches among a stories pager, a discover
 * page, bookmarks and the account page, each shown by replacing the fragment in the main frame. A
 * MainPresenter, created in onCreate, receives lifecycle, refresh, logout and privacy-dialog calls
 * and drives the screen back through the MainMirrorView methods. Each tab change pushes onto a
 * BottomNavStack, so Back can return to earlier tabs. Saved states of three tab kinds are cached
 * across switches and instance-state saves, and an optional podcast mini player is shown or hidden
 * on request.
 */
package com.solrodor.news.ui.topic.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.solrodor.library.FlavorConfig;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.bookmarks.ui.list.BookmarksFragment;
import com.solrodor.news.privacy.PrivacyDialogFragment;
import com.solrodor.news.taco.list.TacoFragment;
import com.solrodor.news.teaser.RecycledViewPoolConfig;
import com.solrodor.news.teaser.TeaserSpanConfig;
import com.solrodor.news.taco.ui.main.MainMirrorView;
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerFragment;
import com.solrodor.news.ui.view.CacheableFragmentStatePagerAdapter;
import com.solrodor.news.utils.AnimationUtils;
import com.solrodor.news.utils.LoginResultForwarder;
import com.jaltevio.corkbeo.R;
import com.jaltevio.myaccount.ui.MyAccountFragment;
import com.jaltevio.shared.util.SnackbarUtils;
import com.jaltevio.tutorial.ui.TutorialActivity;

import app.DiscoverFragment;
import app.podcast.miniplayer.MiniPlayerFragment;
import podcast.player.PlayerHost;
import app.shortcuts.ShortcutPublisher;

import hotchemi.android.rate.AppRate;
import io.reactivex.Observable;
import timber.log.Timber;

import java.util.Arrays;

public class MainMirrorActivity extends HiltBaseActivity implements MainMirrorView, PlayerHost, TopicsPagerFragment.ParentActivity, MyAccountFragment.MyAccountHost, BottomNavigationView.OnNavigationItemSelectedListener, PrivacyDialogFragment.Callback {

    private static final String activityTag = MainMirrorActivity.class.getSimpleName();

    // Saved states of the tab fragments, indexed by getFragmentSlot()
    private final Fragment.SavedState[] fragmentStates = new Fragment.SavedState[3];

    @BindView(R.id.main_menu_CoordinatorLayout) CoordinatorLayout coordinatorLayout;

    @BindView(R.id.appbar) AppBarLayout appBarLayout;

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.tabs) TabLayout tabsView;

    @BindView(R.id.main_bottom_nav) BottomNavigationView bottomNavigationMenuView;

    @BindView(R.id.btnToolbarLogout) Button logoutButton;

    @BindView(R.id.new_articles_available_button) Button newArticlesButton;

    @BindView(R.id.mini_player_container) View miniPlayerFragmentContainer;

    /**
     * Set in onCreate once views are bound and navigation is set up; torn down in onDestroy.
     */
    protected MainPresenter mainPresenter;

    /**
     * Last app bar offset: zero when fully expanded and negative as the bar collapses. Read by
     * showNewArticlesButton.
     */
    private int scrollOffset;

    /**
     * Stack of selected tab ids, starting at stories; each show method pushes onto it, and
     * onBackPressed pops it.
     */
    private BottomNavStack bottomNavController;

    /**
     * Set by setMyNewsFragment or when a PrivacyDialogFragment attaches; read only by
     * isMyNewsVisible.
     */
    private PrivacyDialogFragment myNewsFragment;

    /**
     * Stays null when podcasts are disabled; otherwise it is found again after recreation or newly
     * added in setupMiniPlayer.
     */
    private MiniPlayerFragment miniPlayerFragment;

    /**
     * Stored under "mini_player" for restoreMiniPlayerVisibility; false when there is no player.
     */
    private void saveMiniPlayerVisibility(Bundle outState) {
        outState.putBoolean("mini_player", miniPlayerFragment != null && miniPlayerFragment.isVisible());
    }

    /**
     * Only a fresh start picks a tab from the launch intent extras. After recreation, the stack
     * comes from restoreTopicsPager and the fragments from the fragment manager's own restore.
     */
    private void setupNavigation(Bundle savedInstanceState) {
        bottomNavController = new BottomNavStack(R.id.navigation_stories);
        bottomNavigationMenuView.setOnNavigationItemSelectedListener(this);
        if (savedInstanceState == null) {
            Intent queuedUpIntent = getIntent();
            int tabId = getInitialTab(queuedUpIntent.getExtras());
            bottomNavigationMenuView.setSelectedItemId(tabId);
            selectTab(tabId);
            // Tab selection is reported only when the launch intent is an app shortcut.
            if (hasDeepLink(queuedUpIntent)) {
                trackTabSelection(tabId);
            }
        }
    }

    private void setupLogoutButton() {
        logoutButton.setOnClickListener(this::onLogoutClicked);
    }

    private void setupAppBar() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.main_activity_new_article_button_bottom_margin);
        // The callback looks up the current topic page at click time rather than capturing one
        // page now, so the button refreshes whichever page is showing.
        setupNewArticlesButton(newArticlesButton, this::getCurrentTopicsPage, bottomMargin);
    }

    /**
     * A click with no current topic page (another tab showing, or the pager not built yet) does
     * nothing. The button's parent must be a CoordinatorLayout, or the layout params cast fails.
     */
    public static void setupNewArticlesButton(Button button, kotlin.jvm.functions.Function0<TacoFragment> currentTopicsPageCallback, int bottomMargin) {
        button.setOnClickListener((view) -> {
            TacoFragment fragment = currentTopicsPageCallback.invoke();
            if (fragment != null) {
                fragment.requestRefresh();
            }
        });
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) button.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
    }

    private void setupMiniPlayer() {
        if (!isPodcastEnabled()) {
            Timber.d("Podcasts disabled");
            return;
        }
        // After recreation the fragment manager has already put the player back into its
        // container, so it is reused instead of a second one being added.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.mini_player_container);
        if (existing instanceof MiniPlayerFragment) {
            miniPlayerFragment = (MiniPlayerFragment) existing;
            return;
        }
        miniPlayerFragment = MiniPlayerFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
            .add(R.id.mini_player_container, miniPlayerFragment)
            .commit();
    }

    /**
     * The pool is registered in the object graph under MainMirrorScope and removed again in
     * onDestroy.
     */
    private void registerRecycledViewPool() {
        RecyclerView.RecycledViewPool recycledViewPool = createRecycledViewPool();
        MainMirrorScope scope = new MainMirrorScope(recycledViewPool);
        getObjectGraph().register(MainMirrorScope.class, scope);
    }

    /**
     * Called from onCreate after ButterKnife has bound the fields these steps use.
     */
    private void initViews(Bundle savedInstanceState) {
        setupToolbar();
        setupNavigation(savedInstanceState);
        setupAppBar();
        setupMiniPlayer();
        setupLogoutButton();
    }

    /**
     * Returns early when the player is already visible, so repeated calls do not replay the show
     * or the animation. With animation, alpha goes back to 0 after showMiniPlayer(View) set it to 1, so
     * the slide-up starts from transparent.
     */
    private void showPlaybackControls(boolean useAnimation) {
        Timber.d("showPlaybackControls");
        // Needs the player built in setupMiniPlayer, which only happens when podcasts are enabled.
        if (miniPlayerFragment.isVisible()) {
            return;
        }
        // commitAllowingStateLoss lets this run after instance state has been saved; the show may
        // then be lost if that state is restored.
        getSupportFragmentManager().beginTransaction().show(miniPlayerFragment).commitAllowingStateLoss();
        miniPlayerFragmentContainer.setVisibility(View.VISIBLE);
        showMiniPlayer(miniPlayerFragmentContainer);
        if (useAnimation) {
            miniPlayerFragmentContainer.setAlpha(0.0f);
            // The player's own height is passed as the slide distance.
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.podcast_mini_player_height);
            AnimationUtils.slideInFrom(miniPlayerFragmentContainer, bottomMargin);
        }
    }

    private void showTabs() {
        tabsView.setVisibility(View.VISIBLE);
    }

    private void trackTabSelection(int tabId) {
        // Maps each tab to its shortcut counter; the account tab and unknown ids record nothing.
        AppComponent.UserState userState = getObjectGraph().get(AppComponent.class).userState();
        if (tabId == R.id.navigation_stories) {
            userState.onMyNewsShortcut();
        } else if (tabId == R.id.navigation_discover) {
            userState.onDiscoverShortcut();
        } else if (tabId == R.id.navigation_bookmarks) {
            userState.onBookmarksShortcut();
        }
    }

    /**
     * Each attached tab fragment gets its state stored if visible, and its slot cleared if not.
     * Runs before each replace, while the outgoing fragment is still attached, and before instance
     * state is saved.
     */
    private void captureFragmentStates() {
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment fragment : fm.getFragments()) {
            int slot = getFragmentSlot(fragment);
            if (slot >= 0 && slot < fragmentStates.length) {
                fragmentStates[slot] = fragment.isVisible() ? fm.saveFragmentInstanceState(fragment) : null;
            }
        }
    }

    private void unregisterRecycledViewPool() {
        getObjectGraph().unregister(MainMirrorScope.class);
    }

    /**
     * Each teaser span config caps one view type; view types without a config keep the pool's
     * default cap.
     */
    private RecyclerView.RecycledViewPool createRecycledViewPool() {
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        for (RecycledViewPoolConfig config : TeaserSpanConfig.getTeaserSpans()) {
            pool.setMaxRecycledViews(config.getViewType(), config.getMaxViews());
        }
        return pool;
    }

    /**
     * Missing extras or no known flag fall back to stories. Flags are checked in the order my
     * news, discover, bookmarks, so a bundle with both discover and bookmarks set opens discover.
     */
    private int getInitialTab(Bundle bundle) {
        if (bundle == null) {
            return R.id.navigation_stories;
        }
        else if (bundle.getBoolean(".my_news")) {
            return R.id.navigation_stories;
        }
        else if (bundle.getBoolean(".discover")) {
            return R.id.navigation_discover;
        }
        else if (bundle.getBoolean(".bookmarks")) {
            return R.id.navigation_bookmarks;
        }

        return R.id.navigation_stories;
    }

    /**
     * Slot numbers index fragmentStates. MyAccountFragment and any other fragment get -1, so their
     * state is never cached or restored.
     */
    private int getFragmentSlot(Fragment fragment) {
        if (fragment instanceof TopicsPagerFragment) {
            return 0;
        }
        if (fragment instanceof DiscoverFragment) {
            return 1;
        }
        if (fragment instanceof BookmarksFragment) {
            return 2;
        }
        return -1;
    }

    private Fragment.SavedState getSavedState(Fragment fragment) {
        int slot = getFragmentSlot(fragment);
        if (slot >= 0 && slot < fragmentStates.length) {
            return fragmentStates[slot];
        }
        return null;
    }

    private void hideTabs() {
        tabsView.setVisibility(View.GONE);
        // Detaches the tab strip from the stories pager while another tab shows; attachPager
        // connects it again.
        tabsView.setupWithViewPager(null);
    }

    private boolean hasDeepLink(Intent queuedUpIntent) {
        return ShortcutPublisher.isShortcutIntent(queuedUpIntent);
    }

    private void onLogoutClicked(View v) {
        mainPresenter.logout();
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
        this.scrollOffset = offset;
    }

    private void showBookmarks() {
        hideTabs();
        hideNewArticlesButton("");
        // The push happens before the replace, so Back from here returns to whichever tab was on
        // the stack below.
        bottomNavController.push(R.id.navigation_bookmarks);
        replaceFragment(BookmarksFragment.newInstance(), "bookmarks_fragment");
        getObjectGraph().get(AppComponent.class).eventSink().trackAdComplete();
    }

    private void showDiscover() {
        hideTabs();
        hideNewArticlesButton("");
        bottomNavController.push(R.id.navigation_discover);
        replaceFragment(DiscoverFragment.newInstance(), "discover_fragment");
        getObjectGraph().get(AppComponent.class).sessionTracker().onDiscoverOpened();
    }

    /**
     * States are captured first, so the outgoing fragment's slot is current. The new instance then
     * gets the state its slot last held; for example, returning to stories restores the pager
     * state captured when stories was last visible. commitAllowingStateLoss lets a switch run even
     * after instance state is saved.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        captureFragmentStates();
        Fragment.SavedState savedState = getSavedState(fragment);
        if (savedState != null) {
            fragment.setInitialSavedState(savedState);
        }
        getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.main_frame_layout, fragment, tag)
            .commitAllowingStateLoss();
    }

    private void showMyAccount() {
        hideTabs();
        hideNewArticlesButton("");
        bottomNavController.push(R.id.navigation_account);
        replaceFragment(MyAccountFragment.newInstance(), "MyAccountFragment");
        getObjectGraph().get(AppComponent.class).lifecycle().onMyAccountOpened();
    }

    /**
     * True tells the bottom bar to mark the item selected. False, while finishing or for an
     * unknown id, leaves the screen and bar as they were.
     */
    private boolean selectTab(int tabId) {
        if (isFinishing()) { return false; }

        if (tabId == R.id.navigation_stories) {
            showStories();
            return true;
        }

        if (tabId == R.id.navigation_discover) {
            showDiscover();
            return true;
        }

        if (tabId == R.id.navigation_bookmarks) {
            showBookmarks();
            return true;
        }

        if (tabId == R.id.navigation_account) {
            showMyAccount();
            return true;
        }

        return false;
    }

    private void showStories() {
        showTabs();
        bottomNavController.push(R.id.navigation_stories);
        replaceFragment(TopicsPagerFragment.newInstance(), "topics_pager");
        getObjectGraph().get(AppComponent.class).sessionControls().initialize();
    }

    private void showMiniPlayer(View miniPlayerFragmentContainer) {
        miniPlayerFragmentContainer.setAlpha(1.0f);
    }

    /**
     * Rebuilds the Back stack. If the restored fragment is not the stories pager, the tab strip
     * and new-articles button are hidden to match the other tabs.
     */
    private void restoreTopicsPager(Bundle savedInstanceState) {
        bottomNavController.restoreState(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("topics_pager");
        if (fragment == null) {
            hideTabs();
            hideNewArticlesButton("");
        }
    }

    private void setupToolbar() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void restoreFragmentStates(Bundle savedInstanceState) {
        // The whole cache is replaced only when the bundle holds an array; saveFragmentStates
        // writes one entry per slot.
        Parcelable[] states = savedInstanceState.getParcelableArray("states");
        if (states != null) {
            Arrays.fill(fragmentStates, null);
            for (int i = 0; i < states.length; i++) {
                fragmentStates[i] = (Fragment.SavedState) states[i];
            }
        }
    }

    private void restoreMiniPlayerVisibility(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("mini_player", false)) {
            miniPlayerFragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    private void saveNavigationState(Bundle outState) {
        bottomNavController.saveState(outState);
    }

    private void saveFragmentStates(Bundle outState) {
        captureFragmentStates();
        // A copy goes into the bundle, so later captures do not alter what was saved.
        Fragment.SavedState[] states = Arrays.copyOf(fragmentStates, fragmentStates.length);
        outState.putParcelableArray("states", states);
    }

    public void setBookmarksVisible(boolean visible) {
        bottomNavigationMenuView.getMenu().findItem(R.id.navigation_bookmarks).setVisible(visible);
    }
    @Override
    public void showMiniPlayer() {
        showPlaybackControls(false);
    }

    public void setMyNewsFragment(PrivacyDialogFragment myNewsFragment) {
        this.myNewsFragment = myNewsFragment;
    }

    @Override
    public void showNewArticlesButton(String tacoKey) {
        // Only the page whose key matches gets the button, so a refresh finishing for a page that
        // is not current is ignored.
        TacoFragment topicPageFragment = getCurrentTopicsPage();
        if (topicPageFragment != null && topicPageFragment.getTacoKey().equals(tacoKey)) {
            // A partly collapsed app bar gives a negative offset, and the button moves down by
            // twice that amount; for example, an offset of -40 gives translationY 80. With the bar
            // fully expanded, the translation is left as it was.
            if (scrollOffset < 0) {
                newArticlesButton.setTranslationY(-scrollOffset * 2);
            }

            AnimationUtils.scaleIn(newArticlesButton);
        }
    }

    @Override
    public void showMessage(String message) {
        SnackbarUtils.showAnchoredSnackbar(coordinatorLayout, bottomNavigationMenuView, message);
    }

    @Override
    public void showActionMessage(String id, String message, View.OnClickListener listener) {
        SnackbarUtils.showSnackbarWithAction(coordinatorLayout, bottomNavigationMenuView, id, message, listener);
    }

    @Override
    public void onLoggedInShown() {
        logoutButton.setVisibility(View.VISIBLE);
    }

    public void showSnackbarWithCallback(String id, String message, View.OnClickListener listener) {
        SnackbarUtils.showAnchoredSnackbarWithAction(coordinatorLayout, bottomNavigationMenuView, id, message, listener);
    }

    @Override
    public void hideNewArticlesButton(String tacoKey) {
        AnimationUtils.scaleOut(newArticlesButton);
    }

    public void openTutorial() {
        startActivity(new Intent(this, TutorialActivity.class));
    }

    @Override
    public void hideMiniPlayer() {
        Timber.d("hidePlaybackControls");
        miniPlayerFragmentContainer.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().hide(miniPlayerFragment).commitAllowingStateLoss();
    }

    public void showSupportDialog() {
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    public void showRateDialog() {
        // Both resource strings are format patterns that take the app's label as their one
        // argument.
        String appName = getString(getApplicationInfo().labelRes);
        String rateTitle = String.format(getResources().getString(R.string.rate_title), appName);
        String rateMessage = String.format(getResources().getString(R.string.rate_message), appName);

        AppRate.with(this)
            .setLaunchTimes(-1)
            .setInstallDays(30)
            .setRemindInterval(3)
            .setDebug(false)
            .setTitle(rateTitle)
            .setMessage(rateMessage)
            .monitor();
    }

    @Override
    public void onUpdateRequired() {
        showPlaybackControls(true);
    }

    /**
     * Walks from the stories fragment's view to its ViewPager and asks the adapter for the current
     * page. Returns null when there is no stories fragment, its view is not created yet, there is
     * no adapter, or the page is not a TacoFragment.
     */
    public TacoFragment getCurrentTopicsPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("topics_pager");
        if (fragment == null) {
            return null;
        }

        View root = fragment.getView();
        if (root == null) {
            return null;
        }

        ViewPager pager = root.findViewById(R.id.topics_pager_root);
        CacheableFragmentStatePagerAdapter adapter = (CacheableFragmentStatePagerAdapter) pager.getAdapter();
        if (adapter == null) {
            return null;
        }

        Fragment primaryFragment = adapter.getCurrentFragment();
        if (primaryFragment == null || !(primaryFragment instanceof TacoFragment)) {
            return null;
        }

        return (TacoFragment) primaryFragment;
    }

    @Override
    public void onLoggedOutShown() {
        logoutButton.setVisibility(View.GONE);
    }

    @Override
    public Observable<Object> getEvents() {
        return mainPresenter.mediaConnection.observeConnected();
    }

    @Override
    public void onRefresh() {
        mainPresenter.refresh();
    }

    @Override
    public void attachPager(ViewPager pager) {
        // With the custom tab layout flag set, a TabLayoutObserver is registered on the pager
        // adapter before the tab strip is wired.
        if (getResources().getBoolean(R.bool.use_tabs_view_custom_layout)) {
            pager.getAdapter().registerDataSetObserver(new TabLayoutObserver(tabsView));
        }

        // The tab strip takes the toolbar's background so the two show as one bar.
        tabsView.setBackground(toolbar.getBackground());
        tabsView.setupWithViewPager(pager);
    }

    public boolean isPodcastEnabled() {
        return getObjectGraph().get(FlavorConfig.class).isPodcastsEnabled();
    }

    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mainPresenter.mediaConnection.getMediaBrowser();
    }

    @Override
    public void onMediaBrowserConnected() {
        // The player is absent when podcasts are disabled, so the connection is forwarded only
        // when it exists.
        if (miniPlayerFragment != null) {
            miniPlayerFragment.onConnected();
        }
    }

    public boolean isMyNewsVisible() {
        return myNewsFragment != null && myNewsFragment.isVisible();
    }

    @Override
    public void showFailure(String message) {
        SnackbarUtils.showAnchoredErrorSnackbar(coordinatorLayout, bottomNavigationMenuView, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The current page is looked up before the presenter handles the result, and is then given
        // the same result. LoginResultForwarder also passes it on to the fragments.
        TacoFragment topicsPageFragment = getCurrentTopicsPage();
        mainPresenter.activityResultHandler.handleResult(requestCode, resultCode);
        if (topicsPageFragment != null) {
            topicsPageFragment.onActivityResult(requestCode, resultCode, data);
        }

        LoginResultForwarder.forwardActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Catches the dialog whether newly shown or recreated by the fragment manager, so its
        // callback points at this activity again after recreation.
        if (fragment instanceof PrivacyDialogFragment) {
            myNewsFragment = (PrivacyDialogFragment) fragment;
            myNewsFragment.setCallback(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the tab stack: a popped id reselects that tab in the bar, and -1 (nothing
        // left) falls through to the default Back handling.
        int id = bottomNavController.pop();
        if (id != -1) {
            bottomNavigationMenuView.setSelectedItemId(id);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MirrorApp) getApplication()).getSetupCompletable().blockingAwait();
        setContentView(R.layout.main_activity_layout);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        registerRecycledViewPool();

        // The presenter is created last, so it attaches to fully bound and set-up views.
        mainPresenter = new MainPresenter(this);
        mainPresenter.attach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed and the view pool removed after the superclass has run its
        // own teardown.
        mainPresenter.destroy();
        unregisterRecycledViewPool();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int tabId = item.getItemId();
        // Tapping the active item returns false and does nothing, so its fragment is not rebuilt.
        if (bottomNavigationMenuView.getSelectedItemId() == tabId) {
            Timber.d("BottomNavigation: item already selected, doing nothing");
            return false;
        }
        return selectTab(tabId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The tab is chosen from the new intent's extras the same way as at launch, and a shortcut
        // intent also records the selection.
        int tabId = getInitialTab(intent.getExtras());
        bottomNavigationMenuView.setSelectedItemId(tabId);
        if (hasDeepLink(intent)) {
            trackTabSelection(tabId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreFragmentStates(savedInstanceState);
        restoreTopicsPager(savedInstanceState);
        restoreMiniPlayerVisibility(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the three things onRestoreInstanceState reads back: fragment states, the
        // navigation stack and the player flag.
        super.onSaveInstanceState(outState);
        saveFragmentStates(outState);
        saveNavigationState(outState);
        saveMiniPlayerVisibility(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mainPresenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainPresenter.stop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        mainPresenter.onUserInteraction();
    }

    @Override
    public void onAccept() {
        mainPresenter.accept();
    }

    @Override
    public void onManage() {
        mainPresenter.manage();
    }

    @Override
    public Activity getHostActivity() {
        return MainMirrorActivity.this;
    }
}
