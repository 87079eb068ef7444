/*
 * Builds the account screen's navigation from the app-wide object graph, the instance returned by
 * SsoAccount.getInstance() and a new PrivacyNavigator on each call.
 */
package com.solrodor.news.di

import android.content.Context
import app.version.MyAccountNavigation
import app.sso.SsoAccount
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.privacy.PrivacyNavigator

class ActivityModule {
    fun myAccountNavigation(context: Context): MyAccountNavigation {
        // The AppComponent is read from the graph on every call, so the context must belong to the
        // MirrorApp application for graphFor to succeed.
        val analyticsModule = graphFor(context).getDependency(AppComponent::class.java)
        return MyAccountNavigationImpl(
            context,
            SsoAccount.getInstance(),
            analyticsModule,
            PrivacyNavigator()
        )
    }
}
