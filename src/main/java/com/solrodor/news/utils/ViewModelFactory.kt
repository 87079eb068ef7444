/*
 * Creates the app's ViewModels by pulling their dependencies from the application's ObjectGraph
 * and wiring them into action processors and constructors. create dispatches on the exact
 * requested class to one private builder per supported ViewModel. Each call builds a new ViewModel
 * with new processors, while graph dependencies are whatever the graph returns. The context must
 * be the MirrorApp application, since both the object graph and the splash setup Completable are
 * read from it. The companion ServiceLocator is given the private constructor.
 */
package com.solrodor.news.utils

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.clean_db.CleanDbStats
import com.solrodor.library.data.network.topic.TopicLocker
import com.solrodor.library.utils.CommonPrefs
import com.solrodor.news.MirrorApp
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.bookmarks.ui.list.BookmarksActionProcessor
import com.solrodor.news.bookmarks.ui.list.BookmarksListViewModel
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.ui.dev_options.dbhealth.DbHealthViewModel
import com.solrodor.news.ui.splash.SplashViewModel
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerActionProcessor
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerViewModel
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.database.TacosListDataStore
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.database.dbhelper.ContentTypeHelper
import com.jaltevio.database.dbhelper.GalleryImageContentTypeHelper
import com.jaltevio.database.dbhelper.OnboardingHelper
import com.jaltevio.database.dbhelper.PhotoGalleryContentTypeHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.notifications.AirshipService
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.shared.util.ServiceLocator
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class ViewModelFactory private constructor(private val context: Context) :
    ViewModelProvider.Factory {

    /**
     * Read once, at construction, through the mirrorApp getter. The getter has no backing field,
     * so this works even though it is declared below.
     */
    private val objectGraph: ObjectGraph = mirrorApp.objectGraph

    /**
     * Casts on every access and throws ClassCastException if the context is not a MirrorApp.
     */
    private val mirrorApp
        get() = context as MirrorApp

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching uses class equality, so a subclass of a listed ViewModel is rejected like any
        // unknown class. The cast to T is unchecked and holds only because each branch returns
        // exactly the class it matched.
        return when (modelClass) {
            BookmarksListViewModel::class.java -> createBookmarksViewModel()
            TopicsPagerViewModel::class.java -> createTopicViewModel()
            SplashViewModel::class.java -> createSplashViewModel()
            DbHealthViewModel::class.java -> createDbHealthViewModel()
            else -> throw IllegalArgumentException("Unknown model class $modelClass")
        } as T
    }

    private fun createBookmarksViewModel(): BookmarksListViewModel {
        // Shadows the property with a local of the same value; the other builders do the same.
        val objectGraph = objectGraph
        val repository = objectGraph.getDependency(
            BookmarksRepository::class.java
        )
        val ssoService = objectGraph.getDependency(SsoProvider::class.java).ssoService
        val analytics = objectGraph.getDependency(AppComponent::class.java)
        val schedulerProvider = objectGraph.getDependency(
            SchedulerProvider::class.java
        )
        val ioScheduler = schedulerProvider.io()
        val mainScheduler = schedulerProvider.ui()
        // Arguments are positional: the IO scheduler comes before the UI scheduler, and swapping
        // them would still compile.
        val actionProcessor =
            BookmarksActionProcessor(
                repository,
                ssoService,
                ioScheduler,
                mainScheduler,
                analytics
            )
        // The same ssoService instance is shared by the action processor and the ViewModel.
        return BookmarksListViewModel(actionProcessor, ssoService)
    }

    private fun createDbHealthViewModel(): DbHealthViewModel {
        val objectGraph = objectGraph
        val mirrorDatabaseHelper = objectGraph.getDependency(MirrorDatabaseHelper::class.java)
        val tacoHelper = objectGraph.getDependency(TacoHelper::class.java)
        val onboardingHelper = objectGraph.getDependency(OnboardingHelper::class.java)
        val articleHelper = objectGraph.getDependency(
            ArticleHelper::class.java
        )
        val contentTypeHelper = objectGraph.getDependency(
            ContentTypeHelper::class.java
        )
        val photoGalleryContentTypeHelper = objectGraph.getDependency(
            PhotoGalleryContentTypeHelper::class.java
        )
        val galleryImageContentTypeHelper = objectGraph.getDependency(
            GalleryImageContentTypeHelper::class.java
        )
        val authorHelper = objectGraph.getDependency(
            AuthorHelper::class.java
        )
        // Throws NullPointerException if getInstance returns null. This DAO comes straight from
        // the database rather than the object graph.
        val bookmarksDao = BookmarksDatabase.getInstance(context)!!.bookmarkDao()
        val cleanDbStats = objectGraph.getDependency(
            CleanDbStats::class.java
        )
        // A new Moshi with the reflective Kotlin adapter factory is built on every call instead of
        // being taken from the graph. It is passed as the ViewModel's last argument.
        val timber = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        return DbHealthViewModel(
            mirrorDatabaseHelper,
            tacoHelper,
            onboardingHelper,
            articleHelper,
            contentTypeHelper,
            photoGalleryContentTypeHelper,
            galleryImageContentTypeHelper,
            authorHelper,
            bookmarksDao,
            cleanDbStats,
            timber
        )
    }

    private fun createSplashViewModel(): SplashViewModel {
        val objectGraph = objectGraph

        val tacoDao = objectGraph.getDependency(TacosListDataStore::class.java)
        val airshipService = objectGraph.getDependency(
            AirshipService::class.java
        )
        val schedulerProvider = objectGraph.getDependency(
            SchedulerProvider::class.java
        )
        val ioScheduler = schedulerProvider.io()
        // background() is used as the timing scheduler, separate from the io() scheduler.
        val timingScheduler = schedulerProvider.background()
        val ssoProvider =
            objectGraph.getDependency(SsoProvider::class.java)
        val ssoService = ssoProvider.ssoService
        // The app's setup Completable is read from the application object, not from the graph.
        val appSetupCompletable = mirrorApp.setupCompletable
        val userPrefManager = objectGraph.getDependency(CommonPrefs::class.java)
        // TacoNotificationSync is constructed here from the airship service and the taco data
        // store instead of being looked up in the graph.
        val notificationsSubscriber = TacoNotificationSync(airshipService, tacoDao)
        val analyticsModule = objectGraph.getDependency(
            AppComponent::class.java
        )
        val startupListener = analyticsModule.startupListener()

        // The arguments are positional and must follow SplashViewModel's constructor order, the
        // two schedulers in particular.
        return SplashViewModel(
            appSetupCompletable, userPrefManager, ssoService,
            notificationsSubscriber,  startupListener, ioScheduler,  timingScheduler
        )
    }

    private fun createTopicViewModel(): TopicsPagerViewModel {
        val objectGraph = objectGraph
        val schedulerProvider = objectGraph.getDependency(
            SchedulerProvider::class.java
        )
        val analytics = objectGraph.getDependency(
            AppComponent::class.java
        )
        val tacoDao = objectGraph.getDependency(
            TacosListDataStore::class.java
        )
        val topicLocker = objectGraph.getDependency(
            TopicLocker::class.java
        )
        val ioScheduler = schedulerProvider.io()
        val mainScheduler = schedulerProvider.ui()
        val actionProcessor = TopicsPagerActionProcessor(
            tacoDao,
            analytics,
            topicLocker,
            ioScheduler,
            mainScheduler
        )
        // The scheduler provider reaches the ViewModel directly, in addition to the io and ui
        // schedulers already given to the action processor; analytics likewise goes to both.
        return TopicsPagerViewModel(actionProcessor, analytics, schedulerProvider)
    }

    /**
     * Passes the private constructor, which takes a Context, to ServiceLocator.
     */
    companion object : ServiceLocator<ViewModelFactory, Context>(::ViewModelFactory)
}
