/*
 * Stores the config and remote endpoints that ServiceLocator reads.
 */
package app.sso

import android.annotation.SuppressLint
import com.jaltevio.sso.data.api.LoginRadiusRemoteService

object SsoModule {

  @SuppressLint("StaticFieldLeak")
  lateinit var config: SsoConfig
  lateinit var remoteService: LoginRadiusRemoteService.Endpoints

  @JvmStatic
  fun initialize(config: SsoConfig) {
    this.config = config
    LoginRadiusRemoteService.init(config.okHttpConfig)
    remoteService = LoginRadiusRemoteService.endpoints
    // Forces the profile service to be built now, so empty keys fail during initialize.
    ServiceLocator.synchronizedProfileService
  }
}
