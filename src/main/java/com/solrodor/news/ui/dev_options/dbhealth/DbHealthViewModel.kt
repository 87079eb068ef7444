/*
 * Builds the label and value rows for the database health screen by querying the helpers and DAO
 * it is given, and serializes rows to JSON for sharing by email. loadHealthStatus runs every query
 * inside one Single.fromCallable, so the work happens on whatever scheduler subscribes, and an
 * exception from any single query fails the whole result. Rows with no value mark section
 * headings, which the activity styles differently. shareAsJson turns rows back into indented JSON
 * through a lazily built Moshi adapter.
 */
package com.solrodor.news.ui.dev_options.dbhealth

import android.content.Context
import androidx.lifecycle.ViewModel
import com.solrodor.library.data.clean_db.CleanDbStats
import com.solrodor.news.bookmarks.data.dao.BookmarksDao
import com.solrodor.news.utils.EmailHelper
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.database.dbhelper.ArticleProcessingCacheHelper
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.database.dbhelper.ContentTypeHelper
import com.jaltevio.database.dbhelper.GalleryImageContentTypeHelper
import com.jaltevio.database.dbhelper.OnboardingHelper
import com.jaltevio.database.dbhelper.PhotoGalleryContentTypeHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.Taco
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Single
import java.text.DateFormat
import java.util.Date

class DbHealthViewModel(
    private val databaseHelper: MirrorDatabaseHelper,
    private val tacoHelper: TacoHelper,
    private val onboardingHelper: OnboardingHelper,
    private val articleHelper: ArticleHelper,
    private val contentTypeHelper: ContentTypeHelper,
    private val photoGalleryContentTypeHelper: PhotoGalleryContentTypeHelper,
    private val galleryImageContentTypeHelper: GalleryImageContentTypeHelper,
    private val authorHelper: AuthorHelper,

    private val bookmarksDao: BookmarksDao,
    private val cleanDbStats: CleanDbStats,
    private val moshi: Moshi
) : ViewModel() {

    /**
     * A parameterized type is needed because List<Row> loses its element type at runtime; the
     * two-space indent makes the emailed JSON readable.
     */
    private val jsonAdapter by lazy {
        moshi
            .adapter<List<Row>>(Types.newParameterizedType(List::class.java, Row::class.java))
            .indent("  ")
    }

    /**
     * List order is display order, and each title-only row starts a section. The list always has
     * 22 rows and is never empty, which the activity relies on to tell success apart from its
     * empty failure result.
     */
    fun loadHealthStatus(): Single<List<Row>> =
        Single.fromCallable {
            listOf(
                Row("Clean DB"),
                Row("Last attempt", cleanDbStats.getLastAttempt().formatTimestamp()),
                Row("Last success", cleanDbStats.getLastSuccess().formatTimestamp()),

                Row(MirrorDatabaseHelper.DATABASE_NAME),
                Row(TacoHelper.TABLE_TOPICS, tacoHelper.countRows().toString()),
                Row(OnboardingHelper.TABLE_ONBOARDING, onboardingHelper.countRows().toString()),
                Row("article_content_type", articleHelper.countRows().toString()),
                Row(ContentTypeHelper.TABLE, contentTypeHelper.countRows().toString()),

                Row(PhotoGalleryContentTypeHelper.TABLE_GALLERY, photoGalleryContentTypeHelper.countRows().toString()),
                Row(GalleryImageContentTypeHelper.TABLE, galleryImageContentTypeHelper.countRows().toString()),
                Row(ArticleProcessingCacheHelper.TABLE_NAME,
                    ArticleProcessingCacheHelper.countRows(getDatabase()).toString()),
                Row(AuthorHelper.AUTHOR_TABLE, authorHelper.countRows().toString()),

                Row("bookmarks.db"),
                Row("bookmarks", bookmarksDao.count().toString()),

                Row("Others"),
                Row("dirty articles", articleHelper.countDirtyArticles().toString()),

                Row("articles from unselected topics", countArticlesFromUnselectedTopics().toString()),
                Row("unselected author topics", tacoHelper.countUnselectedAuthorTacos().toString()),
                Row("author topics without id", tacoHelper.countAuthorTopicsWithoutId().toString()),
                Row("unselected authors", authorHelper.countUnfollowedAuthors().toString()),
                Row("authors without id", authorHelper.countAuthorsWithoutId().toString()),
                Row("unselected tag topics", tacoHelper.countUnselectedTagTacos().toString())
            )
        }

    /**
     * Adds up getTopicLatestOrder over the keys of every unselected topic. For example, two
     * unselected topics returning 5 and 3 give 8, and no unselected topics give 0.
     */
    private fun countArticlesFromUnselectedTopics(): Long =
        getUnselectedTopics()
            .map {
                articleHelper.getTopicLatestOrder(it.key)
            }
            .sum()

    /**
     * Returns an empty list when no onboarding data exists. Otherwise it flattens the nested topic
     * lists and keeps those not found in the selected list, which relies on Taco equality.
     */
    private fun getUnselectedTopics(): List<Taco> {
        val onBoarding = onboardingHelper.getOnBoarding()
            ?: return emptyList()

        val allTopics = tacoHelper.getAllTopics(onBoarding).flatten()
        val selectedTopics = tacoHelper.getSelectedTacos()

        return allTopics.filterNot {
            selectedTopics.contains(it)
        }
    }

    private fun getDatabase() = databaseHelper.readableDatabase

    /**
     * Zero or negative means the stat was never recorded, so 0 gives Never; any positive value is
     * read as epoch milliseconds and formatted with the default locale's date and time style.
     */
    private fun Long.formatTimestamp(): String =
        when {
            this <= 0L -> "Never"
            else -> {
                DateFormat
                    .getDateTimeInstance()
                    .format(Date(this))
            }
        }

    /**
     * The rows come from the activity's adapter, so the JSON matches what was last shown on
     * screen.
     */
    fun shareAsJson(context: Context, items: List<Row>) {
        val json = jsonAdapter.toJson(items)
        EmailHelper.sendDbHealthEmail(context, json)
    }

    /**
     * A null value marks a section heading, and the default lets headings be built from a title
     * alone.
     */
    data class Row(val title: String, val value: String? = null)
}
