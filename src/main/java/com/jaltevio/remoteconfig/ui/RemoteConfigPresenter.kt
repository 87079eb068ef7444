package com.jaltevio.remoteconfig.ui

import com.jaltevio.remoteconfig.DevRemoteConfig
import com.jaltevio.remoteconfig.RemoteConfig
import com.jaltevio.remoteconfig.RemoteConfigKeys

/**
 * Reads and sets the switches shown by RemoteConfigWidget. Values can only be set by hand on a
 * DevRemoteConfig; any other config is shown as it is.
 */
class RemoteConfigPresenter(private val remoteConfig: RemoteConfig) {

    private val devConfig: DevRemoteConfig? get() = remoteConfig as? DevRemoteConfig

    fun isDevModeEnabled(): Boolean = devConfig?.isEnabled ?: false

    fun setDevModeEnabled(enabled: Boolean) {
        devConfig?.isEnabled = enabled
    }

    fun booleanKeys(): List<String> = RemoteConfigKeys.booleanKeys()

    fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)

    fun setBoolean(key: String, value: Boolean) {
        devConfig?.setBoolean(key, value)
    }
}
