/*
 * Drives Play in-app updates for one activity: checkForUpdate fetches update info,
 * handleUpdateInfo picks an immediate or flexible flow and starts it, and the install-state
 * listener forwards download progress and completion to an optional UpdateListener. The host
 * activity passes its results to onActivityResult so declines are reported, calls completeUpdate
 * once a flexible download is ready, and calls unregister to drop the listener and the
 * install-state callback.
 */
package app.update

import android.app.Activity
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.UpdateAvailability
import timber.log.Timber

class AppUpdater(private val activity: Activity) {

    var updateListener: UpdateListener? = null

    /**
     * Created on first use, from the application context.
     */
    private val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(activity.applicationContext)
    }
    /**
     * Listen to the update events regardless of type (immediate vs flexible).
     */
    private val installStateListener: InstallStateUpdatedListener =
        InstallStateUpdatedListener(::onInstallStateUpdate)

    private fun handleUpdateInfo(info: AppUpdateInfo) {
        Timber.i("AppUpdateInfo: $info")
        val status: Int = info.updateAvailability()
        val clientVersionStalenessDays = info.clientVersionStalenessDays()
        val priority = info.updatePriority()

        /**
         * Handle the case in which:
         *   - Flexible update has already been downloaded.
         */
        if (info.installStatus() == INSTALL_STATUS_DOWNLOADED) {
            updateListener?.onUpdateDownloaded()
        }


        //Nothing to do when no update is available
        if (status == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            Timber.d("AppUpdate not available.")
            return
        }

        val isUpdateInProgress = status == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
        val isHighPriorityUpdate = priority >= IN_APP_UPDATE_HIGH_PRIORITY_MIN
        val hasBeenWaitingForAWeek = (clientVersionStalenessDays ?: 0) > 7

        // Any one condition forces IMMEDIATE: priority 5, or a staleness of 8 days, gives
        // IMMEDIATE, while priority 4 with 7 days stays FLEXIBLE; a null staleness counts as 0.
        val updateType =
            if (isUpdateInProgress || isHighPriorityUpdate || hasBeenWaitingForAWeek)
                IMMEDIATE
            else FLEXIBLE

        // The request code lets onActivityResult tell an immediate decline (502) from a flexible
        // one (501).
        val updateRequestCode =
            if (updateType == IMMEDIATE) IMMEDIATE_APP_UPDATE_REQUEST_CODE
            else FLEXIBLE_APP_UPDATE_REQUEST_CODE

        // When the chosen type is not allowed, the other type is not tried.
        if (!info.isUpdateTypeAllowed(updateType)) {
            Timber.w("Update type not allowed: $updateType.")
            return
        }

        // Registered before the flow starts so that progress from this download reaches
        // onInstallStateUpdate; every check passes the same listener instance.
        appUpdateManager.registerListener(installStateListener)

        //Trigger user action with sheet or activity
        try {
            appUpdateManager.startUpdateFlowForResult(info, updateType, activity, updateRequestCode)
        } catch (e: IntentSender.SendIntentException) {
            Timber.e("in App Updates: $e")
        }
    }

    /**
     * Handle install status updates for the Download.
     */
    private fun onInstallStateUpdate(state: InstallState) {
        Timber.d("Install state: $state.")
        // Both checks read the same status, so at most one callback fires per state.
        if (state.installStatus() == INSTALL_STATUS_DOWNLOADING) {
            val bytesDownloaded = state.bytesDownloaded()
            val totalBytesToDownload = state.totalBytesToDownload()

            Timber.d("Downloaded $bytesDownloaded out of $totalBytesToDownload.")
            updateListener?.onProgressUpdate(
                bytesDownloaded,
                totalBytesToDownload
            )
        }

        if (state.installStatus() == INSTALL_STATUS_DOWNLOADED) {
            updateListener?.onUpdateDownloaded()
        }
    }

    /**
     * Requests the current update info and starts the update flow when an update is available.
     */
    fun checkForUpdate() {
        Timber.d("#checkInAppUpdate")
        // Runs asynchronously: the result arrives through the Task listeners, and a failure is
        // only logged.
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener(this::handleUpdateInfo)
            .addOnFailureListener(Timber::w)
    }

    /**
     * After this, no UpdateListener callbacks fire until a new listener is assigned.
     */
    fun unregister() {
        updateListener = null
        appUpdateManager.unregisterListener(installStateListener)
    }

    /**
     * Callbacks to the host; each call is skipped while updateListener is null.
     */
    interface UpdateListener {
        fun onImmediateUpdateDeclined()
        fun onFlexibleUpdateDeclined()
        fun onUpdateDownloaded()
        fun onProgressUpdate(bytesDownloaded: Long, totalBytesToDownload: Long)
    }

    /**
     * Acts only on results that carry one of this class's request codes and are not RESULT_OK; a
     * cancel maps to the decline callback for its flow type, and an in-app update failure is only
     * logged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (isHandledResult(requestCode, resultCode)) {
            // The user has denied or cancelled the update.
            if (resultCode == Activity.RESULT_CANCELED) {
                Timber.w("The User has denied or cancelled the update.")
                when (requestCode) {
                    IMMEDIATE_APP_UPDATE_REQUEST_CODE -> updateListener?.onImmediateUpdateDeclined()
                    FLEXIBLE_APP_UPDATE_REQUEST_CODE -> updateListener?.onFlexibleUpdateDeclined()
                }
            }
            // Some other error prevented either the user from providing consent or the update
            // to proceed.
            if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                Timber.w("Some other error prevented either the user from providing consent or the update to proceed.")
            }
        }
    }

    /**
     * Installs a flexible update that has finished downloading; the Play library restarts the app
     * to apply it.
     */
    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    /**
     * RESULT_OK is excluded, so only cancellations and failures reach the checks in
     * onActivityResult.
     */
    private fun isHandledResult(requestCode: Int, resultCode: Int): Boolean =
        (requestCode == IMMEDIATE_APP_UPDATE_REQUEST_CODE || requestCode == FLEXIBLE_APP_UPDATE_REQUEST_CODE) &&
            resultCode != Activity.RESULT_OK

    companion object {
        private const val INSTALL_STATUS_DOWNLOADING = 2
        private const val INSTALL_STATUS_DOWNLOADED = 11
        /**
         * Priorities at or above this value force an immediate update.
         */
        private const val IN_APP_UPDATE_HIGH_PRIORITY_MIN = 5
        /**
         * Request codes that tie an activity result to the flow that produced it.
         */
        private const val FLEXIBLE_APP_UPDATE_REQUEST_CODE = 501
        private const val IMMEDIATE_APP_UPDATE_REQUEST_CODE = 502
    }
}
