/*
 * Runs a one-time database wipe guarded by a stored version number. The work goes through three
 * small interfaces for preferences, the database file and crash reporting. create wires them to
 * CommonPrefs, MirrorDatabaseHelper and FirebaseCrashlytics.
 */
package com.solrodor.news.utils

import timber.log.Timber
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solrodor.library.utils.CommonPrefs
import com.jaltevio.database.MirrorDatabaseHelper

/**
 * Deletes the database once for app version 232 and stores that version as the last reset,
 * so the reset is not repeated.
 */
class DatabaseResetter(
    private val prefs: PrefsStore,
    private val dbWrapper: DatabaseFile,
    private val crashlyticsLogger: CrashReporter
) {

  interface PrefsStore {
    fun getLastResetVersion(): Int
    fun setLastResetVersion(version: Int)
  }

  interface DatabaseFile {
    val exists: Boolean
    fun delete()
  }

  interface CrashReporter {
    fun report(throwable: Throwable)
  }

  fun resetIfNeeded() {
    // With no database there is nothing to wipe, and storing 232 now keeps a database created
    // later from being deleted on the next call.
    if (!dbWrapper.exists) {
      Timber.d("Database does not exists, no need to reset.")
      prefs.setLastResetVersion(232)
      return
    }

    val lastResetVersion = prefs.getLastResetVersion()

    // The match is exact, so any other stored value, higher ones included, leads to a delete.
    if (lastResetVersion == 232) {
      Timber.i("Database already reset. (lastResetVersion=$lastResetVersion)")
      return
    }

    val startMillis = System.currentTimeMillis()
    dbWrapper.delete()
    // The version is saved only after delete returns, so a delete that throws leaves it unchanged
    // and the next call tries again.
    prefs.setLastResetVersion(232)
    val summary = "Database reset in ${System.currentTimeMillis() - startMillis}ms, " +
        "due to trouble with appVersion 232, lastResetVersion=$lastResetVersion"
    Timber.i(summary)
    // The summary, with the timing and the previous value, goes to Crashlytics as a non-fatal
    // exception.
    crashlyticsLogger.report(ResetFailedException(summary))
  }

  companion object {
    @JvmStatic
    fun create(context: Context, userPrefManager: CommonPrefs): DatabaseResetter {
      return DatabaseResetter(
              object : PrefsStore {
                override fun getLastResetVersion(): Int {
                  return userPrefManager.getResetBelowAppCode()
                }

                override fun setLastResetVersion(version: Int) {
                  userPrefManager.setResetBelowAppCode(version)
                }
              },
              object : DatabaseFile {
                override val exists: Boolean
                  get() = MirrorDatabaseHelper.databaseExists(context)

                override fun delete() {
                  MirrorDatabaseHelper.deleteDatabase(context)
                }
              },
              object : CrashReporter {
                override fun report(throwable: Throwable) {
                  FirebaseCrashlytics.getInstance().recordException(throwable)
                }
              }
      )
    }
  }

  class ResetFailedException(msg: String) : Exception(msg)
}
