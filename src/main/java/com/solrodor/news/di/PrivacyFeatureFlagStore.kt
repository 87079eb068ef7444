/*
 * Backs the account library's FeatureFlagStore with PrivacyModule's notifications setting, so
 * reads, writes and the change stream all go to that one module.
 */
package com.solrodor.news.di

import app.version.FeatureFlagStore
import com.solrodor.news.privacy.PrivacyModule
import io.reactivex.Observable

class PrivacyFeatureFlagStore(private val privacyModule: PrivacyModule) : FeatureFlagStore {
    override fun isFlagSet(): Boolean = privacyModule.isNotificationsEnabled()

    override fun setFlag(enabled: Boolean) {
        privacyModule.setNotificationsEnabled(enabled, false)
    }

    override fun observeFlag(): Observable<Boolean> = privacyModule.observeChanges()
}
