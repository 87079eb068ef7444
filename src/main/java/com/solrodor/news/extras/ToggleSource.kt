package com.solrodor.news.extras

/**
 * Source of the on/off state of some function of the application.
 */
interface ToggleSource {

    /**
     * Check current state of toggleable function.
     */
    fun isEnabled(): Boolean
}
