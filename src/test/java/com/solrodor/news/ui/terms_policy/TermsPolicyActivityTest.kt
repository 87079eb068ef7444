package com.solrodor.news.ui.terms_policy

import android.app.Application
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.jaltevio.corkbeo.R
import com.solrodor.library.ObjectGraph
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.analytics.TestAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TermsPolicyActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestAnalytics.registered(app)
    }

    @After
    fun tearDown() {
        ObjectGraph().unregister(AppComponent::class.java)
    }

    private fun open(type: TermsPolicyType): TermsPolicyActivity =
            Robolectric.buildActivity(TermsPolicyActivity::class.java, TermsPolicyActivity.createIntent(app, type)).setup().get()

    @Test
    fun eachTermsAndPolicyPageOpensItsConfiguredUrlUnderItsTitle() {
        val expected = mapOf(
                TermsPolicyType.TERMS_AND_CONDITIONS to (app.getString(R.string.terms_conditions) to R.string.terms_policy_title_terms_conditions),
                TermsPolicyType.PRIVACY_POLICY to (app.getString(R.string.privacy_policy) to R.string.terms_policy_title_privacy_policy),
                TermsPolicyType.CONTACT_US to ("https://" + app.getString(R.string.main_app_domain) + app.getString(R.string.contact_us_postfix)
                        to R.string.terms_policy_title_contact_us),
                TermsPolicyType.GOOGLE_ADS_POLICY to (app.getString(R.string.google_mobile_ads_policy) to R.string.terms_policy_title_google_ads_policy),
                TermsPolicyType.TEADS_POLICY to (app.getString(R.string.teads_privacy_policy) to R.string.terms_policy_title_teads_policy))

        for ((type, page) in expected) {
            val activity = open(type)
            val webView = activity.findViewById<WebView>(R.id.activity_terms_policy_WebView)
            assertEquals(type.name, page.first, shadowOf(webView).lastLoadedUrl)
            assertEquals(type.name, app.getString(page.second), activity.findViewById<Toolbar>(R.id.activity_terms_policy_Toolbar).title)
        }
    }
}
