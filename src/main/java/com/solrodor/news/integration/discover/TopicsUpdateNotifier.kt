/*
 * Turns event-bus config and topic-selection events into a stream of ContentSource values.
 * Registration on the bus runs on the given scheduler when the object is built. Since a
 * PublishSubject backs the stream, subscribers receive only updates that arrive after they
 * subscribe.
 */
package com.solrodor.news.integration.discover

import com.squareup.otto.Subscribe
import app.model.ContentSource
import com.solrodor.library.event.ConfigSuccessEvent
import com.solrodor.library.event.SelectedTopicsUpdatedEvent
import com.jaltevio.shared.EventBus
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject

/**
 * Publishes the origin of config and followed topics updates received from the event bus.
 */
@Suppress("MemberVisibilityCanBePrivate")
class TopicsUpdateNotifier(private val uiScheduler: Scheduler) {

    private val updatesSubject = PublishSubject.create<ContentSource>()

    init {
        // Registration runs asynchronously on uiScheduler, so events posted before it runs are not
        // received.
        Completable.fromAction { registerWithEventBus() }
            .subscribeOn(uiScheduler)
            .subscribe()
    }

    private fun registerWithEventBus() {
        EventBus.bus.register(this)
    }

    fun observeUpdates(): Observable<ContentSource> {
        // hide() keeps callers from casting the stream back to the subject and emitting into it.
        return updatesSubject.hide()!!
    }

    @Subscribe
    fun onConfigUpdated(configEvent: ConfigSuccessEvent) {
        updatesSubject.onNext(ContentSource.CONFIG_REQUEST)
    }

    @Subscribe
    fun onTacosListUpdated(event: SelectedTopicsUpdatedEvent) {
        // origin codes of SelectedTopicsUpdatedEvent
        val newData = when (event.origin) {
            // Origin codes 0 to 3 each map to one ContentSource, so any other code throws an
            // exception inside the bus handler.
            0 -> ContentSource.DISCOVER
            1 -> ContentSource.TOPIC_DETAIL
            2 -> ContentSource.AUTHOR_DIALOG
            3 -> ContentSource.AUTHOR_FOLLOWED
            else -> throw IllegalArgumentException("Unknown event origin: ${event.origin}")
        }
        updatesSubject.onNext(newData)
    }
}
