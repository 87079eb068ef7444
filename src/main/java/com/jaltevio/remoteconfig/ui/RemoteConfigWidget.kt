package com.jaltevio.remoteconfig.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * One switch for developer mode, then one switch per boolean remote config key. The key switches
 * can be changed only while developer mode is on.
 */
class RemoteConfigWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var presenter: RemoteConfigPresenter? = null

    private val devModeClicks = PublishSubject.create<Boolean>()

    /** Emits the developer mode chosen each time its switch is toggled. */
    val onDevModeEnabledClicks: Observable<Boolean> get() = devModeClicks

    private val keySwitches = mutableListOf<SwitchCompat>()

    init {
        orientation = VERTICAL
    }

    fun load() {
        val presenter = presenter ?: return
        removeAllViews()
        keySwitches.clear()

        val devMode = SwitchCompat(context).apply {
            text = "Developer mode"
            isChecked = presenter.isDevModeEnabled()
        }
        devMode.setOnCheckedChangeListener { _, checked ->
            presenter.setDevModeEnabled(checked)
            keySwitches.forEach { it.isEnabled = checked }
            devModeClicks.onNext(checked)
        }
        addView(devMode)

        for (key in presenter.booleanKeys()) {
            val switch = SwitchCompat(context).apply {
                text = key
                tag = key
                isChecked = presenter.getBoolean(key)
                isEnabled = devMode.isChecked
            }
            switch.setOnCheckedChangeListener { _, checked -> presenter.setBoolean(key, checked) }
            keySwitches.add(switch)
            addView(switch)
        }
    }
}
