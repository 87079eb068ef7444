/*
 * Returns the SSO module's configured image loader whenever it is invoked.
 */
package com.jaltevio.sso.profile

import app.sso.SsoModule
import app.sso.core.ImageLoader

internal object ImageLoaderProvider : () -> ImageLoader {
  override fun invoke(): ImageLoader = SsoModule.config.imageLoader
}
