/*
 * A clickable LinearLayout that inflates a title, an icon and an inner container, then styles them
 * from XML attributes and the theme. setupView fixes the order. The views are bound first, because
 * every setter dereferences them with !!. Next the SocialButton styleable is read for label, text
 * colour, icon and minimum width. Last, the container is coloured from the theme's colorPrimary.
 * The public setters let code restyle the button after inflation, and the overridden
 * setBackgroundColor paints the inner container rather than this view.
 */
package com.jaltevio.sso.ui

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import app.sso.AttrResources
import app.sso.ColorResources
import app.sso.IdResources
import app.sso.LayoutResources
import app.sso.StyleableResources

class SocialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Null until bindViews runs in init; they are not reassigned after that.
     */
    private var titleView: TextView? = null
    private var iconView: ImageView? = null
    private var container: LinearLayout? = null

    init {
        setupView(attrs)
    }

    private fun setupView(attrs: AttributeSet?) {
        inflate(context, LayoutResources.jaltevio_sso_button_social_network, this)

        bindViews()
        readAttributes(attrs)
        applyThemeBackground()

        isClickable = true
    }

    private fun bindViews() {
        titleView = findViewById(IdResources.tv_trinity_mirror_login_button_title)
        iconView = findViewById(IdResources.iv_trinity_mirror_login_button_icon)
        container = findViewById(IdResources.ll_trinity_mirror_social_button)
    }

    private fun applyThemeBackground() {
        val theme = context.theme
        val typedArray = theme.obtainStyledAttributes(intArrayOf(AttrResources.colorPrimary))
        // getResourceId returns the -1 default when colorPrimary is not a resource reference. The
        // app's own colour resource is then used instead.
        val themedColorResourceId = typedArray.getResourceId(0, -1)
        typedArray.recycle()
        when (themedColorResourceId) {
            -1 -> setBackgroundColor(ResourcesCompat.getColor(resources, ColorResources.colorPrimary, theme))
            else -> setBackgroundColor(ResourcesCompat.getColor(resources, themedColorResourceId, theme))
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // With no attribute set, setIcon(-1) is never called, so the icon keeps the visibility it
        // was inflated with instead of being hidden.
        if (attrs == null) return

        val typedArray = context.obtainStyledAttributes(attrs, StyleableResources.SocialButton)
        applyTextAttributes(typedArray)
        applyIconAttribute(typedArray)
        applyMinWidthAttribute(typedArray)
        typedArray.recycle()
    }

    private fun applyTextAttributes(typedArray: TypedArray) {
        if (typedArray.hasValue(StyleableResources.SocialButton_label)) {
            setText(typedArray.getResourceId(StyleableResources.SocialButton_label, -1))
        }

        if (typedArray.hasValue(StyleableResources.SocialButton_textColor)) {
            context.theme.let {
                val textColor = typedArray.getResourceId(StyleableResources.SocialButton_textColor, -1)
                // A text colour that is not a resource reference gives -1. The label then keeps
                // its inflated colour, and the early return leaves the whole method.
                if (textColor == -1) return
                setTextColor(ResourcesCompat.getColor(resources, textColor, it))
            }
        }
    }

    private fun applyIconAttribute(typedArray: TypedArray) {
        when (typedArray.hasValue(StyleableResources.SocialButton_icon)) {
            true -> setIcon(typedArray.getResourceId(StyleableResources.SocialButton_icon, -1))
            // With no icon attribute, the icon view is set to GONE.
            false -> setIcon(-1)
        }
    }

    private fun applyMinWidthAttribute(typedArray: TypedArray) {
        // -1 marks unset; any size of 0 px or more becomes the container's minimum width.
        val minWidth = typedArray.getDimensionPixelSize(StyleableResources.SocialButton_minWidth, -1)
        if (minWidth >= 0) {
            container!!.minimumWidth = minWidth
        }
    }

    override fun setBackgroundColor(color: Int) {
        // On API 22 and up, the colour becomes a tint list with one entry whose empty state set
        // matches every state, so the container's existing background drawable is tinted. Older
        // versions replace the background with a flat colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ViewCompat.setBackgroundTintList(container!!, ColorStateList(arrayOf(IntArray(0)), intArrayOf(color)))
        } else {
            container!!.setBackgroundColor(color)
        }
    }

    /**
     * -1 hides the icon; any other id must resolve to a drawable, or setDrawableIcon throws
     * IllegalArgumentException.
     */
    fun setIcon(iconId: Int) {
        if (iconId != -1) {
            setDrawableIcon(ResourcesCompat.getDrawable(resources, iconId, context.theme))
            iconView!!.visibility = View.VISIBLE
        } else {
            iconView!!.visibility = View.GONE
        }
    }

    fun setText(textId: Int) {
        // textId must name a string resource; otherwise getString throws
        // Resources.NotFoundException.
        titleView!!.text = resources.getString(textId)
    }

    fun setTextColor(color: Int) {
        titleView!!.setTextColor(color)
    }

    private fun setDrawableIcon(drawable: Drawable?) {
        requireNotNull(drawable) { "the icon cannot be null." }
        iconView!!.setImageDrawable(drawable)
    }
}
