package com.solrodor.news.ui.topic.main.activity;

import com.jaltevio.corkbeo.R;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.utils.CommonPrefs;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.features.account.SsoProvider;
import com.solrodor.news.privacy.PrivacyDialogFragment;
import com.solrodor.news.privacy.PrivacyModule;
import com.solrodor.news.privacy.PrivacyNavigator;
import com.solrodor.news.taco.list.TacoFragment;

import app.playback.browser.MediaBrowserController;
import app.playback.browser.PodcastMediaBrowserController;
import app.playback.browser.ShallowMediaBrowserController;
import app.sso.SsoAccount;
import app.update.AppUpdater;

import timber.log.Timber;

/**
 * Drives the main screen: the media browser connection behind the mini player, the privacy
 * consent dialog, the rating prompt, logout and the refresh of the topic on screen.
 */
class MainPresenter {

    /**
     * Connects to the podcast service when podcasts are enabled, else a connection that never
     * reports anything.
     */
    final MediaBrowserController mediaConnection;

    final ActivityResultHandler activityResultHandler = new ActivityResultHandler();

    private final MainMirrorActivity view;

    private final ObjectGraph objectGraph = new ObjectGraph();

    /**
     * Checks the store for a newer version; a downloaded flexible update is installed from the
     * message it leaves.
     */
    final AppUpdater appUpdater;

    MainPresenter(MainMirrorActivity view) {
        this.view = view;
        appUpdater = new AppUpdater(view);
        appUpdater.setUpdateListener(new AppUpdateListener());
        mediaConnection = view.isPodcastEnabled()
                ? new PodcastMediaBrowserController(view)
                : new ShallowMediaBrowserController();
    }

    /**
     * A new user gets the tutorial once, above the main screen. A notice the start's session check
     * stored (an ended session) shows here, once.
     */
    void attach() {
        objectGraph.get(SsoProvider.class).getSsoService().showNoticeCentre(view, view.getSupportFragmentManager());
        mediaConnection.connect();
        view.showRateDialog();
        appUpdater.checkForUpdate();
        CommonPrefs prefs = objectGraph.get(CommonPrefs.class);
        if (!prefs.isNewUserTutorialShown()) {
            prefs.markNewUserTutorialShown();
            view.openTutorial();
        }
    }

    /**
     * Asks for privacy consent while the saved consent is outdated; otherwise the rating prompt
     * may show.
     */
    void start() {
        mediaConnection.start();
        PrivacyModule privacyModule = objectGraph.get(PrivacyModule.class);
        if (privacyModule.needsUpdate()) {
            if (!view.isMyNewsVisible()) {
                PrivacyDialogFragment dialog = PrivacyDialogFragment.showDialog(view.getSupportFragmentManager());
                dialog.setCallback(view);
                view.setMyNewsFragment(dialog);
            }
        } else {
            view.showSupportDialog();
        }
    }

    void stop() {
        mediaConnection.stop();
    }

    void destroy() {
        mediaConnection.destroy();
        appUpdater.unregister();
    }

    void onUserInteraction() {
        objectGraph.get(AppComponent.class).analyticsSink().onUserInteraction();
    }

    void logout() {
        SsoAccount.Companion.getInstance().clearUsersData2(view);
        view.onLoggedOutShown();
    }

    /**
     * Reloads the topic on screen from the content server.
     */
    void refresh() {
        TacoFragment page = view.getCurrentTopicsPage();
        if (page != null) {
            UpdateManager.INSTANCE.refreshTaco(page.getTacoKey());
        }
    }

    /**
     * Consent to everything, saved under the current version.
     */
    void accept() {
        PrivacyModule privacyModule = objectGraph.get(PrivacyModule.class);
        privacyModule.enableAll();
        privacyModule.saveVersion();
    }

    /**
     * The setup screen saves the consent once the user completes it.
     */
    void manage() {
        new PrivacyNavigator().openMandatorySetup(view);
    }

    class ActivityResultHandler {

        void handleResult(int requestCode, int resultCode) {
            Timber.d("Activity result %d for request %d", resultCode, requestCode);
            appUpdater.onActivityResult(requestCode, resultCode);
        }
    }

    class AppUpdateListener implements AppUpdater.UpdateListener {

        @Override
        public void onImmediateUpdateDeclined() {
            Timber.d("Immediate update declined");
        }

        @Override
        public void onFlexibleUpdateDeclined() {
            Timber.d("Flexible update declined");
        }

        @Override
        public void onUpdateDownloaded() {
            view.showActionMessage(view.getString(R.string.app_update_downloaded),
                    view.getString(R.string.app_update_restart), v -> appUpdater.completeUpdate());
        }

        @Override
        public void onProgressUpdate(long bytesDownloaded, long totalBytesToDownload) {
            Timber.d("Update download: %d of %d", bytesDownloaded, totalBytesToDownload);
        }
    }
}
