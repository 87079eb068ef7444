package com.solrodor.news.articledetail

import com.solrodor.library.event.TextSizeChangedEvent
import com.solrodor.library.utils.CommonPrefs
import com.jaltevio.shared.EventBus

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

/**
 * Stored extra size = slider progress − BASE_TEXT_SIZE. Progress 4 stores 0, and progress 6 stores
 * +2.
 */
class TextResizeController {
    private var seekBar: DiscreteSeekBar? = null
    private val seekBarListener = SeekBarListener()
    private var lastTextSize: Int = 0
    private var pendingSize: Int = 0
    private lateinit var userPrefManager: CommonPrefs

    private inner class SeekBarListener : DiscreteSeekBar.OnProgressChangeListener {
        override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) { /* Do nothing */
        }

        override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) { /* Do nothing */
        }

        /**
         * Fires for user and programmatic changes alike. A size that differs from lastTextSize is
         * saved and posted at once.
         */
        override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
            saveSeekBarProgress()
        }
    }

    /**
     * Commit the current pending size to shared preferences and reload the slider.
     * Will only notify event bus for text size changed if the size has changed.
     */
    private fun commitPendingSize() {
        // Compared before the write below; checked afterwards it would always be false.
        val sizeChanged = userPrefManager.textExtraSize != pendingSize
        userPrefManager.textExtraSize = pendingSize
        loadTextSize()

        applyTextSize(sizeChanged)
    }

    /**
     * Save the SeekBar View progress to the userPrefManager.
     */
    private fun saveSeekBarProgress() {
        pendingSize = seekBar!!.progress - BASE_TEXT_SIZE
        applyTextSize(false)
    }

    /**
     * Save the slider size and notify the event bus.
     * @param force whether to force the notification even if the size has not changed
     */
    private fun applyTextSize(force: Boolean) {
        // bind() must have run first, or this throws.
        val currentSize = seekBar!!.progress - BASE_TEXT_SIZE
        if (force || currentSize != lastTextSize) {
            userPrefManager.textExtraSize = currentSize
            EventBus.bus.post(TextSizeChangedEvent(currentSize))
        }
    }

    private fun setSeekBarProgress(progress: Int) {
        seekBar!!.progress = progress
    }

    fun bind(userPrefManager: CommonPrefs, textResizeSeekBar: DiscreteSeekBar) {
        this.userPrefManager = userPrefManager
        this.seekBar = textResizeSeekBar
        textResizeSeekBar.setOnProgressChangeListener(seekBarListener)
    }

    /**
     * Keeps the seekBar reference, so later bind or loadTextSize calls still reach it.
     */
    fun unbind() {
        seekBar?.setOnProgressChangeListener(null)
    }

    fun commit() {
        commitPendingSize()
        unbind()
    }

    /**
     * Disable listeners for the SeekBar
     */
    fun release() {
        unbind()
    }

    /**
     * Disable listeners for the SeekBar View, and reset the text size.
     */
    fun resetToDefault() {
        // Extra size 0 puts the slider at BASE_TEXT_SIZE.
        pendingSize = 0
        commitPendingSize()
        unbind()
    }

    /**
     * Load and apply text size from shared preferences.
     */
    fun loadTextSize() {
        lastTextSize = userPrefManager.textExtraSize
        // lastTextSize is set first, so a listener callback from this change sees no difference
        // and posts nothing.
        setSeekBarProgress(lastTextSize + BASE_TEXT_SIZE)
        pendingSize = lastTextSize
    }

    companion object {
        private const val BASE_TEXT_SIZE = 4
    }
}
