/*
 * Compound view that inflates two text lines into itself and fills them once, at construction,
 * from XML attributes. Each line takes its text and an optional pixel size from the TwoLineView
 * styleable, then gets uniform auto-sizing between the caption and H2 dimensions. The public
 * setters later change text or size directly on the bound lines.
 */
package com.jaltevio.sharedui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import app.core.sharedui.R
import app.core.sharedui.databinding.TwoLineBinding

class TwoLineView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before the init block so the lines are already inflated when applyAttributes runs,
     * because property initializers and init blocks execute in source order.
     */
    private val binding = TwoLineBinding.inflate(LayoutInflater.from(context), this)

    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TwoLineView, 0, 0)
        with(binding) {
            firstLine.text = typedArray.getString(R.styleable.TwoLineView_textFirst)
            // Zero is the default when the attribute is absent, so a missing or zero size keeps
            // the size the layout gives firstLine. getDimension already returns pixels, hence
            // COMPLEX_UNIT_PX.
            val firstLineTextSize = typedArray.getDimension(R.styleable.TwoLineView_textSizeFirst, 0f)
            if (firstLineTextSize > 0f) {
                firstLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextSize)
            }
            with(context.resources) {
                // A step of 1 with unit 0 (pixels) lets the size vary one pixel at a time between
                // the two dimension resources.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    firstLine,
                    getDimensionPixelSize(R.dimen.textSizeCaption),
                    getDimensionPixelSize(R.dimen.textSizeH2),
                    1, 0)
            }

            secondLine.text = typedArray.getString(R.styleable.TwoLineView_textSecond)
            val secondLineTextSize = typedArray.getDimension( R.styleable.TwoLineView_textSizeSecond, 0f)
            if (secondLineTextSize > 0f) {
                secondLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondLineTextSize)
            }
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                secondLine,
                context.resources.getDimensionPixelSize(R.dimen.textSizeCaption),
                context.resources.getDimensionPixelSize(R.dimen.textSizeH2),
                1, 0)
        }
        // Recycled only after every read above, since the array must not be read once recycled.
        typedArray.recycle()
    }

    fun setTextFirst(text: String) {
        binding.firstLine.text = text
    }

    fun setTextSecond(text: String) {
        binding.secondLine.text = text
    }

    fun setTextSizeFirst(sizePx: Int) {
        binding.firstLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx.toFloat())
    }

    fun setTextSizeSecond(sizePx: Int) {
        binding.secondLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx.toFloat())
    }
}
