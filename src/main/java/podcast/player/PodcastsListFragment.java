/*
 * Shows a topic's podcasts in a two-column grid and acts as the PodcastsView for the player
 * coordinator. onViewCreated binds the views, installs the adapter and builds the coordinator from
 * PodcastsManager's config, then calls start. onStart and onStop register and unregister the
 * player subscriptions, and onDestroyView disposes the load subscriptions. render takes view
 * states from the presenter, the click handler and the tracker and turns each one into a single
 * visible outcome. The adapter's clicks and the swipe layout's pulls are exposed as Observables.
 */
package podcast.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.playback.PodcastsConfig;
import app.playback.PodcastsManager;
import app.playback.repository.PodcastRepository;
import app.podcasts.playback.ui.UpdateManagerWrapper;
import app.podcast.ui.card.PodcastListAdapter;
import podcast.player.PodcastItem;
import app.res.podcasts.Ids;
import app.res.podcasts.Layouts;
import app.res.podcasts.Strings;

import com.jaltevio.generalerrorview.GeneralErrorView;
import com.jaltevio.shared.util.CollectionUtils;
import com.jaltevio.shared.util.SchedulerProvider;
import com.jaltevio.shared.util.SnackbarUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import timber.log.Timber;

import java.util.List;

public class PodcastsListFragment extends Fragment implements PodcastsView {

    private GeneralErrorView errorView;
    private SwipeRefreshLayout swipeRefresh;
    private PodcastListAdapter adapter;
    private RecyclerView recyclerView;
    private PodcastPlayerCoordinator coordinator;

    private void bindViews(View view) {
        recyclerView = view.findViewById(Ids.podcasts_list_recycler_view);
        errorView = view.findViewById(Ids.podcasts_list_error_view);
        swipeRefresh = view.findViewById(Ids.podcasts_list_swipe_to_refresh_layout);
    }

    /**
     * Requires the fragment to be created through newInstance; without arguments, getArguments
     * returns null and this call throws.
     */
    private String getTopicKey() {
        return getArguments().getString("args_topic_key");
    }

    private void clearRefreshListener() throws Exception {
        swipeRefresh.setOnRefreshListener(null);
    }

    /**
     * Each pull emits 0 on the emitter. SwipeRefreshLayout keeps a single listener, so the latest
     * subscription replaces any earlier one. Cancelling a subscription removes the listener, so
     * the layout no longer refers to that emitter.
     */
    private void emitRefreshes(ObservableEmitter<Integer> emitter) throws Exception {
        // Refresh pulled, forward pull down as event.
        swipeRefresh.setOnRefreshListener(() -> emitter.onNext(0));
        emitter.setCancellable(this::clearRefreshListener);
    }

    private void onUpdateConfirmed(DialogInterface dialog, int which) {
        openAppStore();
    }

    public static PodcastsListFragment newInstance(String topic) {
        Bundle bundle = new Bundle();
        bundle.putString("args_topic_key", topic);
        PodcastsListFragment fragment = new PodcastsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Observable<Integer> refreshEvents() {
        return Observable.create(this::emitRefreshes);
    }

    private void openAppStore() {
        PodcastsManager.getConfig()
                .getOpenPlayStore()
                .invoke(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.podcasts_list_fragment_layout, container, false);
    }

    /**
     * Load subscriptions live from onViewCreated until here, matching the lifetime of the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        coordinator.disposeLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
        // coordinator is set in onViewCreated, which the fragment lifecycle runs before onStart,
        // so it is not null here.
        coordinator.registerAndLoad();
    }

    @Override
    public void onStop() {
        coordinator.unregister();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        // setupList has to run before the coordinator is built, because start subscribes to
        // observeMedia, which reads the adapter.
        setupList(view);

        PodcastsConfig config = PodcastsManager.getConfig();
        SchedulerProvider schedulers = config.getSchedulerProvider();
        PodcastRepository repository = config.getPodcastsRepository();
        PodcastItemMapper itemMapper = config.getViewModelMapper();
        UpdateManagerWrapper refresher = config.getUpdateManagerWrapper();

        // ui() is passed as the main scheduler and io() as the I/O scheduler, matching the order
        // of the constructor's parameters.
        this.coordinator = new PodcastPlayerCoordinator(
                this,
                getTopicKey(),
                repository,
                itemMapper,
                refresher,
                schedulers.ui(),
                schedulers.io());

        coordinator.start();
    }

    private void setupList(View view) {
        adapter = new PodcastListAdapter();
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager =
                new GridLayoutManager(view.getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
    }


    private void showEmptyState() {
        setRefreshing(false);
        errorView.setState(0);
        recyclerView.setVisibility(View.GONE);
    }

    private void showError(Throwable error) {
        setRefreshing(false);
        errorView.setState(1);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Used for the loading state, so the swipe spinner shows while the list stays visible.
     */
    private void showContent() {
        setRefreshing(true);
        errorView.setState(-1);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reached through render for updateRequiredState, which MediaClickHandler renders after
     * playMediaId; it relies on the cast in getPlayerHost.
     */
    private void notifyUpdateRequired() {
        getPlayerHost().onUpdateRequired();
    }

    private void showPaymentRequired() {
        Toast.makeText(getActivity(), "PAYMENT IS REQUIRED", Toast.LENGTH_LONG).show();
    }

    private void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    /**
     * Reads the adapter back from the RecyclerView, which is the one setupList installed, then
     * replaces its items and redraws the whole list.
     */
    private void showItems(List<PodcastItem> podcasts) {
        setRefreshing(false);
        errorView.setState(-1);
        recyclerView.setVisibility(View.VISIBLE);
        PodcastListAdapter adapter = (PodcastListAdapter) recyclerView.getAdapter();
        adapter.setItems(podcasts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires the hosting activity to implement SnackbarUtils.SnackbarCallbacks; when the
     * activity is null, the message is skipped.
     */
    private void showSnackBar(String errorMessage) {
        SnackbarUtils.SnackbarCallbacks callbacks = (SnackbarUtils.SnackbarCallbacks) getActivity();
        if (callbacks == null) return;
        callbacks.showMessage(errorMessage);
    }

    /**
     * The positive button opens the app store through the config's handler; the negative button
     * only cancels the dialog.
     */
    private void showUpdateDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(Strings.podcast_update_app_dialog_title)
                .setPositiveButton(Strings.podcast_update_app_dialog_positive_btn,
                        this::onUpdateConfirmed)
                .setNegativeButton(Strings.podcast_update_app_dialog_negative_btn,
                        (dialog, which) -> dialog.cancel())
                .create()
                .show();
    }

    @Override
    public Observable<PlayerEvent> observeMedia() {
        return adapter.getClicks();
    }

    @Override
    public void render(PodcastsViewState viewModel) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;

        Timber.d("Render: %s", viewModel);
        if (viewModel.isLoading) {
            showContent();
        } else if (viewModel.isPaymentRequired) {
            showPaymentRequired();
        } else if (viewModel.showUpdateDialog) {
            showUpdateDialog();
        } else if (viewModel.error != null) {
            showError(viewModel.error);
        } else if (viewModel.snackBarError != null) {
            showSnackBar(viewModel.snackBarError);
        } else if (viewModel.isUpdateRequired) {
            notifyUpdateRequired();
        } else if (CollectionUtils.isEmptyCollection(viewModel.podcasts)) {
            showEmptyState();
        } else {
            showItems(viewModel.podcasts);
        }
    }

    @Override
    public Observable<Integer> observeRefreshes() {
        return refreshEvents();
    }

    @Override
    public Activity getViewActivity() {
        return super.getActivity();
    }

    @Override
    public PlayerHost getPlayerHost() {
        return (PlayerHost) getActivity();
    }
}
