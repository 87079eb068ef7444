/*
 * Passes an activity result to the login dialog found under the tag "LoginDialogFragment". When no
 * fragment has that tag, or the fragment is of another type, the result is dropped.
 */
package com.solrodor.news.utils

import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.jaltevio.sso.ui.login.LoginDialogFragment

object LoginResultForwarder {
  @JvmStatic
  fun forwardActivityResult(
      fragmentManager: FragmentManager,
      requestCode: Int,
      resultCode: Int,
      data: Intent?
  ) {
    val loginDialog = fragmentManager.findFragmentByTag("LoginDialogFragment")
    if (loginDialog != null && loginDialog is LoginDialogFragment) {
      loginDialog.onSsoActivityResult(requestCode, resultCode, data)
    }
  }
}
