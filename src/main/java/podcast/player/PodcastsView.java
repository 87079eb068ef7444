/*
 * Defines the contract between the podcast list's logic and its screen: view states go in through
 * render, while clicks, pull-to-refresh events, the activity and its PlayerHost come out.
 * PodcastsViewState is an immutable value built only through its static factories.
 */
package podcast.player;

import android.app.Activity;

import podcast.player.PodcastItem;

import io.reactivex.Observable;

import java.util.List;

public interface PodcastsView {

    void render(PodcastsViewState viewState);

    Activity getViewActivity();

    PlayerHost getPlayerHost();

    Observable<PlayerEvent> observeMedia();

    Observable<Integer> observeRefreshes();

    /**
     * Each factory fills only one of loading, error, snackbar message, update-required or podcasts
     * and leaves the rest false or null. render relies on this when it checks the fields in
     * priority order.
     */
    class PodcastsViewState {

        final List<PodcastItem> podcasts;
        final Throwable error;
        final boolean isLoading;
        final String snackBarError;
        final boolean isPaymentRequired;
        final boolean showUpdateDialog;
        final boolean isUpdateRequired;


        /**
         * Private, so every state comes from the factories below.
         */
        private PodcastsViewState(boolean isLoading,
                                  Throwable error,
                                  String snackBarError,
                                  boolean isPaymentRequired,
                                  boolean showUpdateDialog,
                                  boolean isUpdateRequired,
                                  List<PodcastItem> podcasts) {
            this.isLoading = isLoading;
            this.error = error;
            this.snackBarError = snackBarError;
            this.isPaymentRequired = isPaymentRequired;
            this.showUpdateDialog = showUpdateDialog;
            this.isUpdateRequired = isUpdateRequired;
            this.podcasts = podcasts;
        }

        public static PodcastsViewState updateRequiredState() {
            return new PodcastsViewState(false, null, null, false, false, true, null);
        }

        public static PodcastsViewState errorState(Throwable error) {
            return new PodcastsViewState(false, error, null, false, false, false, null);
        }

        public static PodcastsViewState loadingState() {
            return new PodcastsViewState(true, null, null, false, false, false, null);
        }

        /**
         * A null message leaves snackBarError null, so render falls through to the later branches.
         */
        public static PodcastsViewState snackBarState(String errorMessage) {
            return new PodcastsViewState(false, null, errorMessage, false, false, false, null);
        }

        public static PodcastsViewState contentState(List<PodcastItem> podcasts) {
            return new PodcastsViewState(false, null, null, false, false, false, podcasts);
        }


        @Override
        public String toString() {
            return "ViewModel{" +
                    "podcastsSize=" + (podcasts == null ? 0 : podcasts.size()) +
                    ", isLoading=" + isLoading +
                    ", error=" + error +
                    ", snackBarError=" + snackBarError +
                    ", isPaymentRequired=" + isPaymentRequired +
                    '}';
        }
    }
}
