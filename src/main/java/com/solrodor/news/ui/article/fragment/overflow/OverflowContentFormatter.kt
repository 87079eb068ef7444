/*
 * Rearranges an article's content list so that a tall image can sit beside the paragraphs that
 * follow it. When an image taller than wide appears, the formatter measures the height of its
 * block. It then wraps the following paragraphs at a narrow column width and stacks them until
 * their total height would pass that block. The paragraph that crosses it is split at the line
 * where it does, and the image, the stacked paragraphs and the remainder go out as one
 * OverFlowingContent. If a non-paragraph item arrives first, the group ends: the image and the
 * paragraphs gathered so far are emitted as plain items before it.
 */
package com.solrodor.news.ui.article.fragment.overflow

import android.graphics.Paint
import com.solrodor.news.TextSizeProvider
import com.solrodor.news.ui.article.fragment.TextLineWrapper
import com.solrodor.news.ui.article.fragment.TypefaceProvider
import com.solrodor.news.ui.article.fragment.adapter.content.OverFlowingContent
import com.jaltevio.model.Content
import com.jaltevio.model.ContentType2
import com.jaltevio.shared.util.AppLogger

/**
 * getRegularTypeface and getBoldTypeface below resolve to fontHelper through interface delegation.
 */
class OverflowContentFormatter(
    private val dimensions: DimensionProvider,
    private val textSizeProvider: TextSizeProvider,
    private val fontHelper: TypefaceProvider
) : TypefaceProvider by fontHelper {

    /**
     * State moves between idle, where items pass through, and overflowing, which a tall image
     * opens and which ends either with a paragraph that crosses the image height or with any
     * non-paragraph item.
     */
    fun formatOverflow(contents: List<Content>): List<Content> {
        val formattedContents = mutableListOf<Content>()
        var overFlowingContent = OverFlowingContent.Builder()
        var overflowParagraphs: MutableList<Content> = mutableListOf()
        var isOverflowing = false
        // heightMeasured holds a width: the column width passed to wrapText for paragraphs beside
        // the image.
        var heightMeasured = 0
        // Pixel height of the image block from measureHeight; this is the limit the paragraphs are
        // stacked against.
        var overFlowMeasure = 0
        // Running height of the paragraphs already placed beside the current image.
        var bodyParaHeights = 0
        // Pixel paragraph text size truncated to Int, plus the extra line spacing, taken as the
        // height of one wrapped line.
        var bodyParaLineHeight = AppLogger.dpToPx(textSizeProvider.paragraphTextSize).toInt() + dimensions.paragraphLineSpacing

        val textPaint = Paint().apply {
            textSize = AppLogger.dpToPx(textSizeProvider.paragraphTextSize)
            typeface = getRegularTypeface()
            letterSpacing = dimensions.letterSpacing
        }

        // Measures the image's title and caption; its size is already in pixels, unlike textPaint,
        // which goes through dpToPx.
        val overflowTextPaint = Paint().apply {
            textSize = dimensions.subtitle2TextSize.toFloat()
            typeface = getBoldTypeface()
        }

        val wrapper = TextLineWrapper()

        contents
            .map(::Content) // Copy
            .forEach { content: Content ->
                when {
                    // A group starts only while none is open; a tall image that arrives during a
                    // group takes the flush branch instead.
                    isOversizedImage(isOverflowing, content) -> {
                        overFlowingContent.image = content
                        // Content width is the window's right edge less the left margin on both
                        // sides; the paragraph column is computeOffset of that width.
                        heightMeasured = computeOffset(dimensions.screenRight - (dimensions.contentMarginLeft * 2))
                        overFlowMeasure = measureHeight(
                            content,
                            wrapper,
                            dimensions.screenRight - (dimensions.contentMarginLeft * 2),
                            overflowTextPaint
                        )
                        isOverflowing = true
                    }
                    isParagraphContinuation(isOverflowing, content) -> {
                        // The res list has one entry per wrapped line, and its size drives every
                        // height check below.
                        val res = wrapper.wrapText(content.text ?: "", heightMeasured, textPaint)

                        // A paragraph that still fits is buffered whole; the one that would pass
                        // the image height is split and closes the group.
                        if (wouldOverflow(overFlowMeasure, bodyParaLineHeight, bodyParaHeights, res.size)) {

                            // Destructuring an IndexedValue puts the line index in text and the
                            // line string in builder.
                            val (firstText, secondText) =
                                res.withIndex().fold(Pair(StringBuilder(), StringBuilder())) { acc, it ->
                                    val (text, builder) = it
                                    val (paragraphOne, paraTwo) = acc
                                    if (bodyParaHeights + (text + 1) * bodyParaLineHeight - dimensions.paragraphLineSpacing >
                                        overFlowMeasure + dimensions.viewMargin) {
                                        // Lines are joined with a leading space, so each part
                                        // starts with a space.
                                        paraTwo.append(" $builder")
                                    } else {
                                        paragraphOne.append(" $builder")
                                    }

                                    Pair(paragraphOne, paraTwo)
                                }

                            val contentOne = Content(content, firstText.toString())
                            // An empty first part is left out, but contentTwo is set as the
                            // overflow paragraph even when its text is empty.
                            if (firstText.isNotEmpty()) overflowParagraphs.add(contentOne)
                            val contentTwo = Content(content, secondText.toString())

                            overFlowingContent.paragraphs = overflowParagraphs
                            overFlowingContent.overFlowParagraph = contentTwo

                            formattedContents.add(overFlowingContent.build())
                            // Resets for the next group; heightMeasured and overFlowMeasure are
                            // left as they are until the next tall image overwrites them.
                            overflowParagraphs = mutableListOf()
                            overFlowingContent = OverFlowingContent.Builder()
                            isOverflowing = false
                            bodyParaHeights = 0
                        } else {
                            overflowParagraphs.add(content)
                            // Each buffered paragraph adds its lines plus top and bottom margins,
                            // matching what wouldOverflow adds for the next one.
                            bodyParaHeights += res.size * bodyParaLineHeight + dimensions.paragraphVerticalMargin * 2
                        }
                    }
                    isNonParagraphFlush(isOverflowing, content) -> {
                        // No split happened, so no OverFlowingContent is built: the image and its
                        // paragraphs go out as plain items in their original order, then the item
                        // that ended the group.
                        formattedContents.add(overFlowingContent.image)

                        overflowParagraphs.forEach { formattedContents.add(it) }

                        overFlowingContent = OverFlowingContent.Builder()
                        formattedContents.add(content)
                        overflowParagraphs = mutableListOf()
                        isOverflowing = false
                        heightMeasured = 0
                        overFlowMeasure = 0
                        bodyParaHeights = 0
                    }
                    else -> formattedContents.add(content)
                }
            }

        // A group still open at the end is emitted as plain items, but only when the builder's
        // image has a non-empty url.
        if (!overFlowingContent.image.url.isNullOrEmpty()) {
            formattedContents.add(overFlowingContent.image)

            overflowParagraphs.forEach { formattedContents.add(it) }
        }

        return formattedContents
    }

    /**
     * Bottom of the column after this paragraph: the existing height plus its lines, less the
     * spacing after its last line, plus its two margins. For example, 300 + 10×50 − 10 + 2×16 =
     * 822 overflows a limit of 800.
     */
    private fun wouldOverflow(verticalLimit: Int, paragraphLineHeight: Int, measuredHeight: Int, measuredLines: Int) =
        measuredHeight + measuredLines * paragraphLineHeight - dimensions.paragraphLineSpacing + dimensions.paragraphVerticalMargin * 2 > verticalLimit

    private fun isNonParagraphFlush(hasOverflown: Boolean, content: Content): Boolean =
        hasOverflown && !ContentType2.PARAGRAPH.equalsValueIgnoreCase(content.type)

    /**
     * The image scaled to half the content width, plus the title and caption wrapped at that half
     * width less two viewMargins, each line costing subtitle2 size plus its spacing, plus two
     * viewMargins and one paragraph margin.
     */
    private fun measureHeight(content: Content, textWrapper: TextLineWrapper, screenWidth: Int, paint: Paint): Int {
        val textLines = textWrapper.wrapText(
            content.title ?: "",
            (screenWidth / 2) - (dimensions.viewMargin * 2),
            paint
        )

        val captionLines = textWrapper.wrapText(
            content.caption ?: "",
            (screenWidth / 2) - (dimensions.viewMargin * 2),
            paint
        )

        val textLineHeight = dimensions.subtitle2TextSize + dimensions.subtitle2LineSpacing

        // Image height scaled to half the width. A 600×900 image at 500 px gives 750; missing
        // sizes count as 1, as does a zero width, and division truncates.
        val overflowDimension: Int = ((screenWidth / 2) * (content.height ?: 1)) / (content.width?.takeIf { it != 0 } ?: 1)
        return overflowDimension +
            ((textLines.size + captionLines.size) * textLineHeight) +
            (dimensions.viewMargin * 2) +
            dimensions.paragraphVerticalMargin
    }

    /**
     * Paragraph column width, for example 1000 → 500 − 3×24 = 428 when the large margin is 24.
     */
    private fun computeOffset(screenWidth: Int) = (screenWidth / 2) - (dimensions.largeViewMargin * 3)

    /**
     * Missing sizes count as 0, so an image with no height never qualifies, while one with only a
     * height does.
     */
    private fun isOversizedImage(isOverflowing: Boolean, content: Content): Boolean =
        !isOverflowing &&
            ContentType2.IMAGE.equalsValueIgnoreCase(content.type) &&
            (content.height ?: 0) > (content.width ?: 0)

    private fun isParagraphContinuation(isOverflowing: Boolean, content: Content): Boolean =
        isOverflowing &&
            ContentType2.PARAGRAPH.equalsValueIgnoreCase(content.type)
}
