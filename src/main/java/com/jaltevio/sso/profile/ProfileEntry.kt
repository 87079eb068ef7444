/*
 * A ConstraintLayout row that inflates its own layout and shows one profile field: an icon slot, a
 * value text and either a description or a reset button. Each public setter fills the icon and
 * value through the private helpers. The two description variants leave the button as the layout
 * inflates it. setFieldWithReset shows the button, hides the description and then reconnects the
 * value to the icon. Child views are looked up lazily, so each is resolved once, on first use
 * after init has inflated the layout.
 */
package com.jaltevio.sso.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.sso.IdResources
import app.sso.LayoutResources

class ProfileEntry(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val icon by lazy { findViewById<ImageView>(IdResources.trinity_mirror_profile_field_icon) }
    private val value by lazy { findViewById<TextView>(IdResources.trinity_mirror_profile_field_value) }
    private val description by lazy { findViewById<TextView>(IdResources.trinity_mirror_profile_field_desc) }
    private val button by lazy { findViewById<TextView>(IdResources.trinity_mirror_profile_button_reset) }

    init {
        inflate(context, LayoutResources.jaltevio_sso_activity_profile_entry, this)
    }

    /**
     * Reads the value view's current text, so it reflects whichever setter ran last.
     */
    val valueText: CharSequence
        get() = value.text

    fun setFieldWithIcon(@DrawableRes imageId: Int, fieldValue: String, fieldDescription: String) {
        setIcon(imageId)
        setValueText(value = fieldValue)
        setDescriptionText(description = fieldDescription)
    }

    fun setFieldWithoutIcon(fieldValue: String, fieldDescription: String) {
        // -1 is the value setIcon treats as no icon; it makes the icon INVISIBLE rather than GONE,
        // so the icon slot still takes up its space.
        setIcon(imageId = -1)
        setValueText(value = fieldValue)
        setDescriptionText(description = fieldDescription)
    }

    fun setFieldWithReset(@DrawableRes imageId: Int, fieldValue: String) {
        setIcon(imageId)
        setValueText(value = fieldValue)

        button.visibility = VISIBLE
        description.visibility = GONE

        // Runs last because ConstraintSet.clone also captures child visibility, and applyTo writes
        // it back; called earlier, it would restore the button and description to their previous
        // visibility.
        applyLayoutConstraints()
    }

    fun setOnResetClickListener(clickListener: OnClickListener) {
        button.setOnClickListener(clickListener)
    }

    private fun setValueText(value: String?) {
        this.value.text = value
    }

    private fun setDescriptionText(description: String?) {
        this.description.text = description
    }

    private fun setIcon(@DrawableRes imageId: Int) {
        if (imageId == -1) {
            icon.visibility = View.INVISIBLE
        } else {
            icon.visibility = VISIBLE
            icon.setImageResource(imageId)
        }
    }

    // Aligns the value with the top of the icon once the description is hidden.
    private fun applyLayoutConstraints() {
        ConstraintSet().apply {
            // The snapshot holds every child's current constraints, so applyTo changes only the
            // top link and bottom margin set below.
            clone(this@ProfileEntry)
            connect(
                IdResources.trinity_mirror_profile_field_value,
                ConstraintSet.TOP,
                IdResources.trinity_mirror_profile_field_icon,
                ConstraintSet.TOP
            )
            setMargin(IdResources.trinity_mirror_profile_field_value, ConstraintSet.BOTTOM, 0)
            applyTo(this@ProfileEntry)
        }
    }
}
