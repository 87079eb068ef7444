package com.solrodor.news.integration.discover

import app.events.bus.Subscribe
import app.feature.discover.domain.TopicsUpdatedOrigin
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

    /**
     * Subscribers only get updates posted after they subscribe, and nothing is replayed.
     */
    private val updatesSubject = PublishSubject.create<TopicsUpdatedOrigin>()

    init {
        Completable.fromAction { registerWithEventBus() }
            .H(uiScheduler)
            .D()
    }

    private fun registerWithEventBus() {
        EventBus.getBus().register(this)
    }

    fun observeUpdates(): Observable<TopicsUpdatedOrigin> {
        // hide() stops callers casting back to the subject and emitting.
        return updatesSubject.hide()!!
    }

    @Subscribe
    fun onConfigUpdated(configEvent: ConfigSuccessEvent) {
        // Every config success emits, whatever the event's content.
        updatesSubject.onNext(TopicsUpdatedOrigin.CONFIG_REQUEST)
    }

    @Subscribe
    fun onTacosListUpdated(event: SelectedTopicsUpdatedEvent) {
        // origin codes of SelectedTopicsUpdatedEvent
        val newData = when (event.origin) {
            // A code outside 0 to 3 throws, and nothing is emitted for that event.
            0 -> TopicsUpdatedOrigin.DISCOVER
            1 -> TopicsUpdatedOrigin.TOPIC_DETAIL
            2 -> TopicsUpdatedOrigin.AUTHOR_DIALOG
            3 -> TopicsUpdatedOrigin.AUTHOR_FOLLOWED
            else -> throw IllegalArgumentException("Unknown event origin: ${event.origin}")
        }
        updatesSubject.onNext(newData)
    }
}
