/*
 * Routes taps on links inside a TextView's text to the hosting screen instead of using the default
 * link handling. onTouchEvent turns each press or release into a character offset and looks for a
 * ClickableSpan there. A press selects the span's text, and a release sends its URL to
 * handleLinkClick, which opens it as an in-app article, an in-app web page or an external web
 * page. Both openers reach the Activity through resolveActions, so a screen whose Activity is not
 * a WebLinkListener gets no navigation. Touches away from links fall through to Touch for
 * scrolling.
 */
package com.solrodor.news.ui.article.fragment.paragraph

import android.content.Context
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.Touch
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

import com.solrodor.library.ObjectGraph
import com.solrodor.news.utils.AppDomainMatcher
import com.solrodor.news.utils.WebLinkListener
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.util.ViewUtils
import com.alsazo.remote.util.ArticleUrlProcessor

import timber.log.Timber

/**
 * A LinkMovementMethod which opens touched links either as articles or as web pages.
 */
object ArticleLinkMovementMethod : LinkMovementMethod() {

    /**
     * Walks from the given context to its Activity and uses that as the navigation target. If the
     * Activity does not implement WebLinkListener, the cast fails, a warning naming the context
     * class is logged and null is returned, which the callers turn into a silent no-op.
     */
    private fun resolveActions(context: Context): WebLinkListener? {
        return try {
            ViewUtils.findActivity(context) as WebLinkListener
        } catch (e: ClassCastException) {
            Timber.w("ClassCastException: Given context is: ${context::class.java.name}")
            null
        }
    }

    private fun handleLinkClick(
        action: Int,
        link: Array<ClickableSpan>,
        textView: TextView,
        text: Spannable
    ) {
        if (action == MotionEvent.ACTION_UP) {
            // When several spans overlap the offset, only the first one is used.
            val urlToOpen = (link[0] as URLSpan).url
            val context = textView.context
            val expressDomain = context.getString(R.string.express_domain)
            val urlProcessor = ArticleUrlProcessor(urlToOpen, expressDomain)
            // A URL without a host, such as a relative path, gives an empty host here.
            val host = android.net.Uri.parse(urlToOpen).host ?: ""

            val domainMatcher = graph.get(AppDomainMatcher::class.java)
            // There are three outcomes: an app domain with an article id opens in the article
            // screen, an app domain without one opens as an internal page with external false, and
            // any other host opens with external true.
            if (domainMatcher.isAppDomainOrDefault(host, true)) {
                if (urlProcessor.hasArticleId()) {
                    openArticle(context, urlToOpen, urlProcessor)
                } else {
                    openWebPage(context, urlToOpen, false)
                }
            } else {
                openWebPage(context, urlToOpen, true)
            }
        } else {
            // On press the link text is selected, so it shows as highlighted until the finger
            // lifts or the selection is cleared.
            Selection.setSelection(
                text,
                text.getSpanStart(link[0]),
                text.getSpanEnd(link[0])
            )
        }
    }

    private fun openArticle(context: Context, url: String, urlProcessor: ArticleUrlProcessor) {
        resolveActions(context)?.openArticle(url, urlProcessor.articleId)
    }

    private fun openWebPage(context: Context, url: String, external: Boolean) {
        resolveActions(context)?.openUrl(url, external)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_DOWN -> {
                val action = ev.action
                var x = ev.x.toInt()
                var y = ev.y.toInt()

                // Converts the view-relative touch point into layout coordinates; for example x
                // 120 with totalPaddingLeft 20 and scrollX 0 gives 100 px into the text layout.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                val link = buffer.getSpans(
                    off,
                    off,
                    ClickableSpan::class.java
                )
                // Without a link the selection is cleared and the event goes to Touch, so dragging
                // still scrolls the text.
                if (link?.isNotEmpty() == true) {
                    handleLinkClick(action, link, widget, buffer)
                } else {
                    Selection.removeSelection(buffer)
                    Touch.onTouchEvent(widget, buffer, ev)
                }
                // Reports the event as handled whether or not a link was hit.
                return true
            }
        }
        // Every other action, such as move or cancel, clears any link selection and is also
        // reported as consumed.
        Selection.removeSelection(buffer)
        return true
    }

    /**
     * This object graph is asked for the AppDomainMatcher on every link release.
     */
    private val graph = ObjectGraph()
}
