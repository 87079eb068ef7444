package com.jaltevio.shared

import android.os.Handler
import android.os.Looper
import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

/**
 * The app's one event bus. Requests post their results from background threads; events are
 * delivered on the main thread, where the subscribers touch views.
 */
object EventBus {

    @JvmStatic
    val bus: Bus = MainThreadBus()

    private class MainThreadBus : Bus(ThreadEnforcer.ANY) {
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun post(event: Any) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event)
            } else {
                mainHandler.post { super.post(event) }
            }
        }
    }
}
