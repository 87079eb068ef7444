package com.solrodor.news.analytics

import android.app.Application
import com.solrodor.library.ObjectGraph
import com.solrodor.news.extras.ToggleSource
import io.reactivex.subjects.AsyncSubject

/** The analytics facade initialised with a test configuration, as the screens' tests need it. */
object TestAnalytics {

    @JvmStatic
    fun initialized(app: Application): AppComponentImpl {
        val analytics = AppComponentImpl(app, false)
        val userId = AsyncSubject.create<String>()
        userId.onComplete()
        analytics.initialize(AppComponent.AnalyticsConfig("News App", "News", "Owner", "1234", "news.example",
                userId, "account", "android", "uk", "www.news.example", "6.0.1", "App:", false, false, object : ToggleSource { override fun isEnabled() = false }))
                .blockingAwait()
        return analytics
    }

    /** Initialised and registered in the object graph under AppComponent. */
    @JvmStatic
    fun registered(app: Application): AppComponentImpl =
        initialized(app).also { ObjectGraph().put(AppComponent::class.java, it) }
}
