/*
 * Keeps the user's notification and personalisation consents, persisting them through
 * PrivacyPreferences and passing notification changes to the push service and to observers. A
 * stored consent version is compared with the constant below to tell the setup screen whether to
 * reset every consent to enabled and ask again. saveVersion marks the current version as accepted.
 */
package com.solrodor.news.privacy

import android.content.Context
import com.jaltevio.notifications.AirshipService
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED
import timber.log.Timber

/**
 * Handles user's privacy consents
 */
class PrivacyModule(
    context: Context,
    private val urbanAirship: AirshipService
) {
    companion object {
        // current version, change to invalidate current settings
        private const val version = 1
    }

    private val preferences by lazy(SYNCHRONIZED) {
        PrivacyPreferences(context)
    }

    private val notificationChanges = PublishSubject.create<Boolean>()

    fun saveVersion() = preferences.setVersion(version)

    /**
     * The stored version defaults to 0, so on first run 1 > 0 needs an update; after saveVersion
     * stores 1, 1 > 1 is false.
     */
    fun needsUpdate(): Boolean = version > preferences.getVersion()

    fun observeChanges(): Observable<Boolean> = notificationChanges.hide()

    fun isNotificationsEnabled() = preferences.isNotificationsEnabled()

    fun isPersonalisationEnabled() = preferences.isPersonalisationEnabled()

    fun enableAll() {
        setPersonalisationEnabled(true)
        setNotificationsEnabled(true)
    }

    fun setNotificationsEnabled(enabled: Boolean, notify: Boolean = true) {
        Timber.d("Notifications enabled=%s", enabled)
        preferences.setNotificationsEnabled(enabled)
        urbanAirship.setPushEnabled(enabled)
        if (notify) {
            notificationChanges.onNext(enabled)
        }
    }

    fun setPersonalisationEnabled(enabled: Boolean) = preferences.setPersonalisationEnabled(enabled)
}
