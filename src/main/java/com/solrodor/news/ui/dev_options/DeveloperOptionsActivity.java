/*
 * Shows a developer screen with a list of test URLs and numeric article ids that the user can add,
 * open and remove. HistoryStore keeps the list in SharedPreferences as two parallel lists, URLs
 * and titles, at matching indexes. Every add or remove rewrites both lists and then hands the
 * adapter fresh copies of both. Opening an entry starts LinkDispatcherActivity, and two buttons
 * open the remote config and database health screens. On creation the screen also logs the
 * AirshipService channel id on a background scheduler and logs a set of network request counts.
 */
package com.solrodor.news.ui.dev_options;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.solrodor.news.taco.BaseTacoActivity;
import com.solrodor.news.ui.dev_options.dbhealth.DbHealthActivity;
import com.solrodor.news.ui.link_dispatcher.LinkDispatcherActivity;
import com.solrodor.news.utils.ToolbarHelper;
import com.jaltevio.corkbeo.R;
import com.jaltevio.notifications.AirshipService;
import com.jaltevio.shared.util.RxUtils;
import com.jaltevio.shared.util.SchedulerProvider;
import com.jaltevio.shared.util.SnackbarUtils;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DeveloperOptionsActivity extends BaseTacoActivity implements HistoryAdapter.HistoryItemListener {

    public static final String TAG = DeveloperOptionsActivity.class.getSimpleName();
    @BindView(R.id.activity_developer_Toolbar)
    Toolbar toolbar;
    @BindView(R.id.activity_developer_content_CoordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.activity_developer_history_RecyclerView)
    RecyclerView historyRecyclerView;
    @BindView(R.id.activity_developer_add_FloatingActionButton)
    FloatingActionButton addButton;
    @BindView(R.id.activity_developer_remote_configs)
    Button remoteConfigsButton;
    @BindView(R.id.activity_developer_db_health)
    Button dbHealthButton;

    /**
     * Created in onCreate; the dialog and list callbacks rely on it, so they work only after
     * onCreate has run.
     */
    private HistoryStore store;
    private HistoryAdapter adapter;

    /**
     * Holds the background channel-id logging task so that onDestroy can dispose of it.
     */
    private Disposable subscription;

    private void showAddDialog() {
        buildAddDialog();
    }

    /**
     * A new layout and dialog are built on each press. The two inputs are captured by the positive
     * button's lambda and read only when that button is tapped.
     */
    private void buildAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Test URL");

        View dialogView = View.inflate(this, R.layout.developer_options_dialog_view, null);
        builder.setView(dialogView);
        EditText titleInput = (EditText) dialogView.findViewById(R.id.title_search_EditText);
        EditText urlInput = (EditText) dialogView.findViewById(R.id.url_search_EditText);

        builder.setPositiveButton(getString(R.string.developer_dialog_add_button),
                (dialog, which) -> onAddConfirmed(titleInput, urlInput, dialog, which)
        );
        builder.setNegativeButton(getString(R.string.developer_dialog_cancel_button),
                (dialog, which) -> dialog.cancel()
        );
        builder.show();
    }

    /**
     * Nothing runs until the task is subscribed. onCreate subscribes it on the background
     * scheduler, so the object graph lookup happens off the main thread.
     */
    private Completable createLogChannelTask() {
        return Completable.fromAction(() -> logChannelId());
    }

    private void onAddConfirmed(EditText titleInput, EditText urlInput, DialogInterface dialog, int which) {
        addUrlFromDialog(titleInput, urlInput);
    }

    /**
     * Any exception from the lookup or from getChannelId is caught and printed here, so the
     * Completable completes normally instead of ending in an error.
     */
    private void logChannelId() throws Exception {
        try {
            Timber.i("UAirshipChannel: %s", getObjectGraph().get(AirshipService.class).getChannelId());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void onAddClicked(View v) {
        showAddDialog();
    }

    private void onRemoteConfigsClicked(View view) {
        RemoteConfigActivity.start(this);
    }

    private void onDbHealthClicked(View view) {
        DbHealthActivity.launch(this);
    }

    private void onNavigateBack(View v) {
        onBackPressed();
    }

    /**
     * Copies into a new list, so the adapter never shares a list with the store.
     */
    private List<String> getTitleList(HistoryStore store) {
        return new ArrayList<>(store.getTitles());
    }

    private List<String> getUrlList(HistoryStore store) {
        return new ArrayList<>(store.getUrls());
    }

    /**
     * Builds its own ObjectGraph and logs seven request counters at debug level, one per fixed
     * key.
     */
    private void logRequestCounts() {
        ObjectGraph graph = new ObjectGraph();
        NetworkTracker tracker = graph.get(NetworkTracker.class);
        Timber.d("Requests count, CONFIG: %s", tracker.getCount("config"));
        Timber.d("Requests count, ICONS: %s", tracker.getCount("icons"));
        Timber.d("Requests count, TOPIC: %s", tracker.getCount("topic"));
        Timber.d("Requests count, ARTICLE: %s", tracker.getCount("article"));
        Timber.d("Requests count, AUTHOR: %s", tracker.getCount("author"));
        Timber.d("Requests count, TABOOLA: %s", tracker.getCount("taboola"));
        Timber.d("Requests count, INSTAGRAM: %s", tracker.getCount("instagram"));
    }

    /**
     * Empty input shows the error snackbar without touching the store. For non-empty input, addUrl
     * accepts a valid URL or an all-digit id. Any false result, for example for abc, shows the
     * url_exist message. The title is stored as typed and may be empty.
     */
    private void addUrlFromDialog(EditText titleInput, EditText urlInput) {
        String title = titleInput.getText().toString();
        String url = urlInput.getText().toString();

        if (url.length() > 0) {
            if (store.addUrl(url, title)) {
                SnackbarUtils.showSnackbar(coordinatorLayout, getString(R.string.developer_option_url_added));
                adapter.updateData(getUrlList(store), getTitleList(store));
            } else {
                SnackbarUtils.showSnackbar(coordinatorLayout, getString(R.string.developer_option_url_exist));
            }
        } else {
            SnackbarUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.developer_option_url_invalid));
        }
    }

    /**
     * The navigation listener makes the toolbar's back arrow act like the back button.
     */
    private void setupToolbar() {
        ToolbarHelper.setupDeveloperToolbar(toolbar, this);
        toolbar.setNavigationOnClickListener(view -> onNavigateBack(view));
    }

    @Override
    public void openItem(String url, String title) {
        Intent intent = new Intent(this, LinkDispatcherActivity.class);
        // A value made only of digits, such as 12345, goes to the dispatcher as the articleID
        // extra; anything else is parsed into the intent data.
        if (HistoryStore.isArticleId(url)) {
            intent.putExtra("articleID", url);
        } else {
            intent.setData(Uri.parse(url));
        }

        startActivity(intent);
    }

    @Override
    public void removeItem(String url, String title) {
        // The list is reloaded from storage after the removal, whether or not an entry matched.
        store.removeUrl(url, title);
        adapter.updateData(getUrlList(store), getTitleList(store));
    }

    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_options);
        ButterKnife.bind(this);
        // The action bar is set first: setSupportActionBar replaces the toolbar's navigation
        // listener, so the back arrow's listener is set after it.
        setSupportActionBar(toolbar);
        setupToolbar();

        addButton.setOnClickListener(view -> onAddClicked(view));
        ImageViewCompat.setImageTintList(addButton,
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOnPrimary)));
        // The store must exist before the adapter, because the adapter is filled from it.
        store = new HistoryStore(getApplicationContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new HistoryAdapter(getUrlList(store), getTitleList(store));
        adapter.setListener(this);
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setAdapter(adapter);
        // Subscribed with no callbacks; logChannelId catches its own exceptions, so the task does
        // not end in an error.
        subscription = createLogChannelTask()
                .subscribeOn(getObjectGraph().get(SchedulerProvider.class).background())
                .subscribe();

        remoteConfigsButton.setOnClickListener(view -> onRemoteConfigsClicked(view));
        dbHealthButton.setOnClickListener(view -> onDbHealthClicked(view));
        // Runs on the main thread each time the activity is created.
        logRequestCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the channel-id task subscription when the screen is destroyed.
        RxUtils.disposeIfNeeded(subscription);
    }

    /**
     * Keeps the test URL history and its titles as indexed entries in SharedPreferences.
     */
    private static class HistoryStore {

        /**
         * All keys live in one private preferences file; URLs and titles use separate key
         * prefixes.
         */
        private SharedPreferences prefs;

        public HistoryStore(Context context) {
            prefs = context.getSharedPreferences("mirror_developer_url_history", Context.MODE_PRIVATE);
        }

        private List<String> getTitles() {
            return loadItems("TAG_HISTORY_URL_TITLES");
        }

        private List<String> getUrls() {
            return loadItems("TAG_HISTORY_URLS");
        }

        /**
         * The whole string must be one or more digits: 12345 matches, while 12a and the empty
         * string do not.
         */
        static boolean isArticleId(String url) {
            return url.matches("\\d+");
        }

        /**
         * Reads the count under tag plus _size, which defaults to 0 and gives an empty list, then
         * reads entries tag0 up to tag(count-1). For TAG_HISTORY_URLS with a count of 2, the keys
         * are TAG_HISTORY_URLS0 and TAG_HISTORY_URLS1. A missing entry is added as null, so the
         * indexes stay aligned.
         */
        private List<String> loadItems(String tag) {
            List<String> history = new ArrayList<>();
            int size = prefs.getInt(tag + "_size", 0);

            for (int i = 0; i < size; i++) {
                String item = prefs.getString(tag + i, null);
                history.add(item);
            }
            return history;
        }

        /**
         * Writes the new count and every entry in one editor. If the new count is smaller, keys at
         * or beyond it stay in the file, but loadItems stops at the count and never reads them.
         * commit writes synchronously and returns whether it succeeded; saveUrls and saveTitles do
         * not pass that result on.
         */
        private boolean saveItems(List<String> history, String tag) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt(tag + "_size", history.size());

            for (int i = 0; i < history.size(); i++) {
                editor.remove(tag + i);
                editor.putString(tag + i, history.get(i));
            }

            return editor.commit();
        }

        private void saveTitles(List<String> titles) {
            saveItems(titles, "TAG_HISTORY_URL_TITLES");
        }

        private void saveUrls(List<String> urls) {
            saveItems(urls, "TAG_HISTORY_URLS");
        }

        /**
         * Both lists gain the new entry at their end, so the URL and its title share an index.
         * URLs are saved before titles, in two separate commits, and the return value is whatever
         * List.add gives.
         */
        public boolean addUrl(String url, String title) {
            if (URLUtil.isValidUrl(url) || isArticleId(url)) {
                List<String> urls = getUrls();
                List<String> titles = getTitles();
                titles.add(title);
                boolean response = urls.add(url);

                saveUrls(urls);
                saveTitles(titles);

                return response;
            }
            return false;
        }

        /**
         * Both lists lose the entry at the same index: the first one whose URL and title both
         * match, else the first one with the URL. Both lists are rewritten even when
         * nothing matched. The result says only whether the URL was found.
         */
        public boolean removeUrl(String url, String title) {
            List<String> urls = getUrls();
            List<String> titles = getTitles();

            int index = -1;
            // The loop stops at the shorter list, so no index past the end of either list is read.
            for (int i = 0; i < urls.size() && i < titles.size(); i++) {
                if (TextUtils.equals(urls.get(i), url) && TextUtils.equals(titles.get(i), title)) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                // Used when no pair matches: the first entry with this URL, or -1 if there is
                // none.
                index = urls.indexOf(url);
            }
            boolean response = index >= 0;
            if (response) {
                urls.remove(index);
                // Guards against a titles list that is shorter than the URL list.
                if (index < titles.size()) {
                    titles.remove(index);
                }
            }

            saveUrls(urls);
            saveTitles(titles);

            return response;
        }
    }
}
