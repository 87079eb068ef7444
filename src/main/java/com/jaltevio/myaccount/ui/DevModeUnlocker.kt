package com.jaltevio.myaccount.ui

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class DevModeUnlocker(isDebug: Boolean) {

    private var tapCount = 0
    private var lastTapTime = 0L
    private val devModeSubject = BehaviorSubject.createDefault(isDebug)

    fun observeDevMode(): Observable<Boolean> {
        return devModeSubject.hide()
    }

    // Dev mode turns on after more than 20 taps, each within 500 ms of the previous one.
    fun registerTap() {
        // The check runs before this tap is counted. With every gap at 500 ms or less, the 23rd
        // tap in a run is the first to turn dev mode on. Nothing here turns it off.
        if (tapCount > 20) {
            devModeSubject.onNext(true)
        }
        val currentTapTime = System.currentTimeMillis()
        // A gap of exactly 500 ms still counts. The first tap always resets, because lastTapTime
        // starts at 0.
        tapCount = if (currentTapTime - lastTapTime > 500) 0 else tapCount + 1
        lastTapTime = currentTapTime
    }
}
