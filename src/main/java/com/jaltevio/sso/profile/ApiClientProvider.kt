package com.jaltevio.sso.profile

import app.sso.SsoAccount

/**
 * Used as a lazy initializer, so SsoAccount.getInstance() is read on first access only.
 */
internal object ApiClientProvider : () -> SsoAccount {
  override fun invoke(): SsoAccount = SsoAccount.getInstance()
}
