/*
 * Shows a developer screen that lists database health rows from DbHealthViewModel in a
 * RecyclerView, and lets the user reload them, run a database clean or share them. onCreate sets
 * the layout and then wires three click streams, each registered with addDisposable. The refresh
 * and clean streams both produce a Single of rows through the SchedulerProvider transformer and
 * end in showItems, which replaces the adapter's rows only when the list is non-empty. Share reads
 * adapter.rows, so it sends whatever was last shown.
 */
package com.solrodor.news.ui.dev_options.dbhealth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.solrodor.library.data.clean_db.CleanDbWorker
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.utils.ToolbarHelper
import com.solrodor.news.utils.ViewModelFactory
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.util.Irrelevant
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import timber.log.Timber

class DbHealthActivity : BaseTacoActivity() {

    /**
     * Resolved on first access, which happens during onCreate when the refresh stream's start item
     * triggers a load; ViewModelProvider keeps the same instance for this activity across
     * configuration changes.
     */
    private val viewModel by lazy {
        val applicationContext = applicationContext
        val factory = ViewModelFactory.getInstance(applicationContext)
        ViewModelProvider(this, factory).get(DbHealthViewModel::class.java)
    }

    /**
     * These lookups only work after setContentView has run in onCreate, so nothing may read them
     * earlier.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.activity_db_health_toolbar) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.activity_db_health_recycler_view) }
    private val refreshButton by lazy { findViewById<Button>(R.id.activity_db_health_refresh) }
    private val cleanDbButton by lazy { findViewById<Button>(R.id.activity_db_health_clean_db) }
    private val shareButton by lazy { findViewById<Button>(R.id.activity_db_health_share) }

    /**
     * Holds the rows currently on screen, which bindShare also reads for sharing.
     */
    private val adapter by lazy { HealthRowAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_db_health)

        // Setup runs before the bindings so that the adapter is attached before the first results
        // are delivered.
        setupToolbar()
        setupRecyclerView()

        bindRefresh()
        bindCleanDb()
        bindShare()
    }

    private fun bindShare() {
        // Shares the rows as they are at click time; before any successful load this is an empty
        // list.
        shareButton.clicks()
            .subscribe {
                viewModel.shareAsJson(this, adapter.rows)
            }
            .also(::addDisposable)
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun setupToolbar() {
        ToolbarHelper.styleSurfaceToolbar(toolbar, this, "DB Health")
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun bindCleanDb() {
        // switchMapSingle discards the result of an earlier clean still running when the button is
        // clicked again; cleanAndLoad turns its own failures into an empty list, so the stream
        // stays subscribed for later clicks.
        cleanDbButton.clicks()
            .switchMapSingle {
                cleanAndLoad()
            }
            .subscribe(::showItems, Timber::d)
            .also(::addDisposable)
    }

    private fun bindRefresh() {
        // The initial item loads the status right away, before any click
        Observable.merge<Any>(Observable.just(Irrelevant), refreshButton.clicks())
            .switchMapSingle {
                loadHealthStatus()
                    .doOnError { Timber.d(it) }
                    .onErrorReturnItem(emptyList())
            }
            .subscribe(::showItems, Timber::d)
            .also(::addDisposable)
    }

    /**
     * Adds no error handling of its own; bindRefresh supplies it.
     */
    private fun loadHealthStatus(): Single<List<DbHealthViewModel.Row>> =
        viewModel.loadHealthStatus()
            .compose(singleTransformer())

    /**
     * An empty list only comes from a failed clean or load in cleanAndLoad or a failed refresh
     * load, because a successful loadHealthStatus always builds a non-empty list. On those paths
     * the old rows stay on screen.
     */
    private fun showItems(items: List<DbHealthViewModel.Row>) {
        if (items.isEmpty()) {
            Toast.makeText(this, "Did not refresh.", Toast.LENGTH_SHORT).show()
            return
        }

        adapter.rows = items
        adapter.notifyDataSetChanged()

        Toast.makeText(this, "Refreshed...", Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs the clean worker synchronously inside the Completable and maps success to true and any
     * failure to false; status is loaded only on true. For example, if the clean throws, the trace
     * is printed, false is emitted and an empty list follows, which showItems reports as not
     * refreshed.
     */
    private fun cleanAndLoad(): Single<List<DbHealthViewModel.Row>> =
        Completable.fromAction {
            CleanDbWorker.create().run().blockingAwait()
        }
            .doOnError { it.printStackTrace() }
            .toSingleDefault(true)
            .onErrorResumeNext(Single.just(false))
            .flatMap {
                if (it) {
                    viewModel.loadHealthStatus()
                        .doOnError { Timber.d(it) }
                        .onErrorReturnItem(emptyList())
                } else {
                    Single.just(emptyList())
                }
            }
            .compose(singleTransformer())

    /**
     * Looks up the SchedulerProvider from objectGraph on each call and returns a transformer typed
     * to the Single it is composed into.
     */
    private fun <T> singleTransformer() =
        objectGraph.get(SchedulerProvider::class.java)
            .singleTransformer<T>()

    class HealthRowAdapter : RecyclerView.Adapter<HealthRowViewHolder>() {

        // Replaced as a whole list by showItems, followed by notifyDataSetChanged, rather than
        // being edited in place.
        var rows: List<DbHealthViewModel.Row> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HealthRowViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_db_health_row, parent, false)
            return HealthRowViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: HealthRowViewHolder, position: Int) {
            holder.bind(rows[position])
        }

        override fun getItemCount(): Int = rows.size
    }

    class HealthRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView by lazy { itemView.findViewById<TextView>(R.id.activity_db_health_row_title) }
        private val valueView by lazy { itemView.findViewById<TextView>(R.id.activity_db_health_row_value) }

        /**
         * Holders are recycled, so both branches set the value visibility, text appearance and top
         * margin; otherwise a header's style would carry over to a value row.
         */
        fun bind(row: DbHealthViewModel.Row) {
            titleView.text = row.title
            if (row.value == null) {
                // Rows without a value are section headers
                valueView.visibility = View.INVISIBLE
                TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_AppCompat_Title)
                (titleView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.trinity_mirror_gap_normal)
            } else {
                valueView.visibility = View.VISIBLE
                valueView.text = row.value
                TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_AppCompat_Body2)
                (titleView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.trinity_mirror_gap_small)
            }
        }
    }

    companion object {

        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, DbHealthActivity::class.java)
            context.startActivity(intent)
        }
    }
}
