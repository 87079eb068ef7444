/*
 * Checks that committing the text-resize controller stores the slider's position as the saved
 * extra text size. It also checks that the slider stays where it was moved. With the slider's max
 * at 10, moving it to 6 must save an extra size of 2.
 */
package com.solrodor.news.articledetail

import android.app.Application
import com.solrodor.library.utils.CommonPrefs
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextResizeControllerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun confirmingKeepsTheSizeChosenOnTheSlider() {
        val prefs = CommonPrefs(app)
        val slider = DiscreteSeekBar(app).apply { max = 10 }
        val controller = TextResizeController()
        controller.bind(prefs, slider)
        // The stored size is loaded before the slider is moved, so the move below replaces the
        // position that was loaded.
        controller.loadTextSize()

        slider.progress = 6
        controller.commit()

        // Position 6 on the 0 to 10 slider is saved as an extra of 2.
        assertEquals(2, prefs.textExtraSize)
        assertEquals(6, slider.progress)
    }
}
