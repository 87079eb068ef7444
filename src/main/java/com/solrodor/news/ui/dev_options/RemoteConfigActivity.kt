/*
 * Developer screen that hosts a remote-config widget driven by a presenter over one
 * `DevRemoteConfig`. Its dev-mode toggle swaps which `RemoteConfig` the object graph provides.
 * When dev mode is on, the widget's own config is registered. When it is off, a newly initialised
 * `DefaultRemoteConfig` is registered. The screen is opened through `start`.
 */
package com.solrodor.news.ui.dev_options

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.utils.ToolbarHelper
import com.jaltevio.corkbeo.R
import com.jaltevio.remoteconfig.DefaultRemoteConfig
import com.jaltevio.remoteconfig.DevRemoteConfig
import com.jaltevio.remoteconfig.RemoteConfig
import com.jaltevio.remoteconfig.ui.RemoteConfigPresenter
import com.jaltevio.remoteconfig.ui.RemoteConfigWidget

class RemoteConfigActivity : BaseTacoActivity() {

    /**
     * One instance is shared by the presenter and the dev-mode registration, so the registered
     * config is the one the widget shows.
     */
    private val remoteHelper: DevRemoteConfig by lazy { DevRemoteConfig(applicationContext) }
    /**
     * Lazy lookups return null-backed views if read before `setContentView`, so they are first
     * used only after it.
     */
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.activity_remote_config_toolbar) }
    private val widget: RemoteConfigWidget by lazy { findViewById<RemoteConfigWidget>(R.id.activity_remote_config_widget) }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, RemoteConfigActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_config)
        setupToolbar()

        widget.presenter = RemoteConfigPresenter(remoteHelper)
        widget.load()

        // The subscription is handed to `addDisposable` and applies each emitted toggle value.
        addDisposable(widget.onDevModeEnabledClicks
                .subscribe {
                    applyDevMode(it)
                })
    }

    private fun applyDevMode(devMode: Boolean) {
        if (devMode) {
            // Dev mode: register the dev remote config in place of the current one
            objectGraph.setDependency(RemoteConfig::class.java, remoteHelper)
        } else {
            // Otherwise register a freshly initialised default remote config
            val coreRemoteConfig = DefaultRemoteConfig().apply {
                // Each switch back to default builds and initialises a new instance rather than
                // reusing an earlier one.
                initialize(applicationContext, false)
            }
            objectGraph.setDependency(RemoteConfig::class.java, coreRemoteConfig)
        }
    }

      /* Toolbar */

    private fun setupToolbar() {
        ToolbarHelper.styleSurfaceToolbar(toolbar, this, "Remote Configs")
        setSupportActionBar(toolbar)
        // The navigation icon acts as the back button.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
}
