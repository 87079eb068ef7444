/*
 * Turns a stream of loading intents into results for the article screen. Each intent is
 * switch-mapped to a Single that reads rows keyed by topic and article id, wraps them as Content,
 * formats overflow and sorts the outcome into a result code. Because of switchMapSingle, a new
 * intent drops the result of a load still in flight. Intent and result codes are plain ints
 * defined in the companion, and results are delivered on the UI scheduler.
 */
package com.solrodor.news.ui.article.fragment

import com.solrodor.news.ui.article.fragment.overflow.OverflowContentFormatter
import com.jaltevio.database.ArticleContentDataStore
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.model.StringPair
import com.jaltevio.shared.util.SchedulerProvider

import io.reactivex.Observable
import io.reactivex.Single

import timber.log.Timber

class ArticleLoadingInteractor(private val topicKey: String, private val articleUi: ArticleUi, private val dataStore: ArticleContentDataStore,
                               private val schedulerProvider: SchedulerProvider, private val verticalImageMapper: OverflowContentFormatter) {

    private fun isContentInDb(list: List<Any>): Boolean {
        // More than one item counts as stored content; for example, a formatted list of size 1 is
        // treated as empty.
        return list.size > 1
    }

    private fun switchMapIntents(intent: MviIntent): Single<MviResult> {
        // Initial and retry intents both reload from the data store and differ only in the
        // empty-result code: 201 on the first try, 202 after a retry.
        if (intent.getType() == INTENT_INITIAL || intent.getType() == TYPE_RETRY_LOAD) {
            // Start loading immediately
            val key = StringPair.of(topicKey, articleUi.articleId)
            // The pair of topic key and article id identifies the stored rows.
            return dataStore.load(key)
                    .map { rows -> rows.map(::Content) }
                    .map({ verticalImageMapper.formatOverflow(it) })
                    .map(
                            {
                                if (isContentInDb(it)) {
                                    MviResult(RESULT_CONTENTS_AVAILABLE, it)
                                } else {
                                    if (intent.getType() == INTENT_INITIAL) {
                                        MviResult(RESULT_CONTENTS_EMPTY_ON_FIRST_TRY, emptyList<Content>())
                                    } else {
                                        MviResult(RESULT_CONTENTS_EMPTY_AFTER_RETRY, emptyList<Content>())
                                    }
                                }
                            })
                    .subscribeOn(schedulerProvider.io())
        } else if (intent.getType() == TYPE_ERROR_LOAD) {
            //Return webview instantly
            return Single.just(MviResult(RESULT_CONTENTS_PROCESSING_ERROR, emptyList()))
        } else {
            // This throws inside the switchMapSingle mapper, which ends the result stream with an
            // error.
            throw IllegalArgumentException("Unknown intent: $intent")
        }
    }

    /**
     * Logs each intent and result, runs the loading on the io scheduler and delivers results on
     * the ui scheduler.
     */
    fun process(intents: Observable<MviIntent>): Observable<MviResult> {
        return intents.doOnNext { Timber.d("Intent: %s", it.getType()) }
                .switchMapSingle { intent -> this.switchMapIntents(intent) }
                .doOnNext { result -> Timber.d("Result: %s, size=%s", result.getType(), result.getContents().size) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
    }

    /**
     * Carries one of the 100-range intent codes.
     */
    class MviIntent(private val type: Int) {

        fun getType(): Int {
            return type
        }
    }

    /**
     * Pairs a 200-range result code with contents, which are empty for every code but 200.
     */
    class MviResult(private val type: Int, private val contents: List<Content>) {

        fun getContents(): List<Content> {
            return contents
        }

        fun getType(): Int {
            return type
        }
    }

    /**
     * Intent codes are 100 to 102 and result codes are 200 to 203.
     */
    companion object {

        const val INTENT_INITIAL = 100
        const val TYPE_RETRY_LOAD = 101
        const val TYPE_ERROR_LOAD = 102

        const val RESULT_CONTENTS_AVAILABLE = 200
        const val RESULT_CONTENTS_EMPTY_ON_FIRST_TRY = 201
        const val RESULT_CONTENTS_EMPTY_AFTER_RETRY = 202
        const val RESULT_CONTENTS_PROCESSING_ERROR = 203

        fun initialIntent(): MviIntent {
            return MviIntent(INTENT_INITIAL)
        }

        fun retryIntent(): MviIntent {
            return MviIntent(TYPE_RETRY_LOAD)
        }

        fun processingErrorIntent(): MviIntent {
            return MviIntent(TYPE_ERROR_LOAD)
        }
    }
}
