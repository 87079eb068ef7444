/*
 * Hosts MyAccountFragment in an activity that supplies Hilt's components by hand, so the fragment
 * can be injected and its view model built. generatedComponent() returns an activity component,
 * from which Hilt's fragment component manager takes a fragment component builder. That component
 * injects the fragment and provides the view model factory. The factory's builder returns a view
 * model component whose map builds MyAccountViewModel. RecordingNavigation logs navigation calls,
 * and SsoTestSupport is started and stopped around each test to back the signed-in and signed-out
 * states.
 */
package com.jaltevio.myaccount.ui

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.common.version.SsoErrorHandler
import app.sso.SsoAccount
import app.sso.SsoTestSupport
import app.version.AppVersion
import app.version.FeatureFlagStore
import app.version.MyAccountNavigation
import com.jaltevio.myaccount.R
import com.jaltevio.shared.util.SchedulerProvider
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MyAccountFragmentTest {

    /** Where the tab's buttons asked to go. */
    class RecordingNavigation : MyAccountNavigation {
        /**
         * Each navigation call appends one label, so tests compare the whole ordered list. The
         * verify-email label includes the address.
         */
        val destinations = mutableListOf<String>()
        override fun navigateToFeedback() { destinations += "feedback" }
        override fun navigateToAbout() { destinations += "about" }
        override fun navigateToDeleteAccount() { destinations += "delete account" }
        override fun navigateToDevTools() { destinations += "dev tools" }
        override fun navigateToVersion() { destinations += "version" }
        override fun navigateToLicenses() { destinations += "licenses" }
        override fun navigateToHelp() { destinations += "help" }
        override fun navigateToSignOut() { destinations += "sign out" }
        override fun navigateToLogin() { destinations += "login" }
        override fun navigateToVerifyEmail(email: String) { destinations += "verify $email" }
        override fun navigateToAccountDetails() { destinations += "account details" }
    }

    /**
     * The Hilt components the app's hand-written AppComponent supplies: the fragment component
     * injects the fragment, the view model component builds MyAccountViewModel.
     */
    class HostActivity : AppCompatActivity(), MyAccountFragment.MyAccountHost, GeneratedComponentManager<Any> {
        val navigation = RecordingNavigation()
        /**
         * Holds whichever of onLoggedInShown or onLoggedOutShown the fragment called last, and
         * starts out false.
         */
        var loggedInShown = false

        override fun onLoggedInShown() { loggedInShown = true }
        override fun onLoggedOutShown() { loggedInShown = false }

        private val viewModelComponent = object : ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
            // Keyed by the class name MyAccountViewModelClassNameProvider gives, which is the key
            // HiltViewModelFactory looks up. Each request builds a new view model from the
            // SsoAccount singleton and fixed dependencies.
            override fun getHiltViewModelMap(): Map<String, Provider<ViewModel>> = mapOf(
                MyAccountViewModelClassNameProvider.provideViewModelClassName() to Provider<ViewModel> {
                    MyAccountViewModel(
                        SsoAccount.getInstance(),
                        AppVersion("1.2.3", 123, false, "https://config.example"),
                        object : FeatureFlagStore {
                            private val flag = BehaviorSubject.createDefault(true)
                            override fun observeFlag(): Observable<Boolean> = flag
                            override fun setFlag(flag: Boolean) = this.flag.onNext(flag)
                            override fun isFlagSet(): Boolean = flag.value!!
                        },
                        object : SsoErrorHandler {
                            override fun trackNotificationsToggled() {}
                            override fun trackAccountDetails() {}
                            override fun trackHelpOpened() {}
                            override fun trackDeleteAccount() {}
                            override fun trackSignOut() {}
                            override fun trackPasswordChange() {}
                            override fun trackContactUs() {}
                            override fun trackFeedback() {}
                            override fun trackAboutOpened() {}
                            override fun trackLicenses() {}
                            override fun trackDevTools() {}
                            override fun trackTapVersion() {}
                        },
                        SchedulerProvider.DefaultSchedulerProvider()
                    )
                })
        }

        /**
         * The saved-state handle is ignored, and every build returns the same viewModelComponent.
         */
        private val viewModelComponentBuilder = object : ViewModelComponentBuilder {
            override fun savedStateHandle(handle: SavedStateHandle) = this
            override fun build(): ViewModelComponent = viewModelComponent
        }

        /**
         * An inner class, so inject can hand the activity's RecordingNavigation to the fragment;
         * any navigation the fragment triggers is then recorded here.
         */
        private inner class FragmentComponentImpl : FragmentComponent, GeneratedComponent, FragmentInjector,
            DefaultViewModelFactories.FragmentEntryPoint {
            override fun inject(myAccountFragment: MyAccountFragment) {
                MyAccountFragmentMembersInjector.injectAccountState(myAccountFragment, SchedulerProvider.DefaultSchedulerProvider())
                MyAccountFragmentMembersInjector.injectViewModelFactory(myAccountFragment, navigation)
            }

            /**
             * Takes the application, a key set containing only MyAccountViewModel's name, and the
             * builder above. The key set must match the map's key for the view model to be found.
             */
            override fun getHiltInternalFactoryFactory() = DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                application, setOf(MyAccountViewModelClassNameProvider.provideViewModelClassName()), viewModelComponentBuilder)
        }

        /**
         * Returned from generatedComponent(). Its builder ignores the fragment passed in, and each
         * build() makes a new FragmentComponentImpl.
         */
        private val activityComponent = object : GeneratedComponent,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint {
            override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
                override fun fragment(fragment: Fragment) = this
                override fun build(): FragmentComponent = FragmentComponentImpl()
            }
        }

        override fun generatedComponent(): Any = activityComponent
    }

    @Before
    fun setUp() {
        // Paired with stop in tearDown, so each test uses the SSO support set up for that test
        // alone.
        SsoTestSupport.start()
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    /**
     * Builds and resumes the host, commits the fragment at once into the content view, then idles
     * the paused looper so posted work has run before any assertion.
     */
    private fun openTab(): HostActivity {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MyAccountFragment.newInstance())
            .commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return host
    }

    @Test
    fun signedOutTabOffersSignIn() {
        val host = openTab()

        val button = host.findViewById<View>(R.id.btnLoginOrRegister)
        assertNotNull(button)
        // The two layouts are told apart by which view is present: the sign-in button when signed
        // out, the email view when signed in.
        assertNull(host.findViewById(R.id.tvSsoEmail))
        button.performClick()
        // One click gives exactly one navigation, to login.
        assertEquals(listOf("login"), host.navigation.destinations)
    }

    @Test
    fun signedInTabShowsTheUser() {
        // A random address keeps this registration from clashing with any address already
        // registered.
        val email = "reader-${UUID.randomUUID()}@example.com"
        SsoTestSupport.registerAccount(email, "secret-pass", firstName = "Ada", lastName = "Lovelace")
        // The account is registered and verified with the mailed verification token before
        // openTab, so it is already signed in when the tab first renders.
        SsoAccount.getInstance().verifyAccount(SsoTestSupport.mailedToken(email, "emailverification")).blockingFirst()

        val host = openTab()

        // Collects every text in the window, so the name and email are found wherever the layout
        // puts them; the full list serves as the failure message.
        val texts = SsoTestSupport.texts(host.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Ada Lovelace", email)))
        assertNull(host.findViewById(R.id.btnLoginOrRegister))
        assertTrue(host.loggedInShown)
    }
}
