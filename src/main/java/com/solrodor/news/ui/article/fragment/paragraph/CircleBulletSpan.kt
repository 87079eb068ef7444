/*
 * Draws a filled circular bullet in the leading margin of the text it spans, reserving one
 * diameter plus the gap. Only the line where the span begins gets the circle, so wrapped
 * continuation lines stay indented but unmarked.
 */
package com.solrodor.news.ui.article.fragment.paragraph

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class CircleBulletSpan(
    private val radius: Int = 4, // radius of the circle in pixels
    private val gap: Int = 2,    // gap between circle and text in pixels
    private val extraOffset: Int = 0
) : LeadingMarginSpan {

    /**
     * A circle centred at the origin, built on the first hardware-accelerated draw and then reused
     * by translating the canvas to each bullet position.
     */
    private var circlePath: Path? = null

    override fun getLeadingMargin(isFirst: Boolean): Int {
        // Total space = circle diameter + gap
        return radius * 2 + gap
    }

    override fun drawLeadingMargin(
        canvas: Canvas,
        paint: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {
        val spanned = text as Spanned
        val spanStart = spanned.getSpanStart(this)

        // Later lines of the same item fail this check and return without drawing.
        if (spanStart == start) {
            // The paint is shared with the text drawing, so its style is saved here and restored
            // after the circle is drawn.
            val oldStyle = paint.style
            paint.style = Paint.Style.FILL

            // Place the circle relative to the baseline of the first line when a layout is available
            val circleY =
                if (layout != null) {
                    val lineForOffset = layout.getLineForOffset(start)
                    val lineBaseline = layout.getLineBaseline(lineForOffset)
                    // With radius 4 and a baseline at y 40, the centre lands at 32, so the circle
                    // covers 28 to 36 and sits just above the baseline.
                    lineBaseline - radius * 2f
                } else {
                    (top + bottom) / 2f
                }
            // dir is 1 for left-to-right and -1 for right-to-left. With x 0 and radius 4 the
            // centre is at 4, so the circle fills 0 to 8 and leaves the gap before the text.
            val circleX = (x + dir * radius).toFloat()

            if (canvas.isHardwareAccelerated) {
                if (circlePath == null) {
                    circlePath = Path().apply {
                        addCircle(0f, 0f, radius.toFloat(), Path.Direction.CW)
                    }
                }
                canvas.save()
                canvas.translate(circleX, circleY)
                canvas.drawPath(circlePath!!, paint)
                canvas.restore()
            } else {
                canvas.drawCircle(circleX, circleY, radius.toFloat(), paint)
            }

            paint.style = oldStyle
        }
    }
}
