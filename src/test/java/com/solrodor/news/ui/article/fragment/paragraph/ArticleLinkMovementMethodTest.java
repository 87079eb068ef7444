/*
 * Taps the links of a paragraph view laid out 1080 px wide and checks where
 * ArticleLinkMovementMethod sends each one. The hosting activity implements WebLinkListener and
 * records every call as a string, so assertions compare text in call order. setUp puts an
 * AppDomainMatcher built on the host into an ObjectGraph, makes the paragraph with the movement
 * method, gives it HTML with three links, and measures and lays it out. tapLink turns a link's
 * character range into view coordinates and sends a down and up touch there.
 */
package com.solrodor.news.ui.article.fragment.paragraph;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.ArticleTestSupport;
import com.solrodor.news.utils.AppDomainMatcher;
import com.solrodor.news.utils.WebLinkListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Taps on the links of an article paragraph, as the paragraph holder sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleLinkMovementMethodTest {

    /** The article screen's part: it receives the links the paragraph does not open itself. */
    public static class LinkHost extends Activity implements WebLinkListener {
        /**
         * Calls in arrival order, each prefixed with the route taken, so a test can check both the
         * count and the order.
         */
        final List<String> opened = new ArrayList<>();

        @Override
        public void openArticle(String link, String articleId) {
            opened.add("article " + articleId + " " + link);
        }

        @Override
        public void openUrl(String link, boolean isExternal) {
            opened.add((isExternal ? "outside " : "inside ") + link);
        }
    }

    private LinkHost host;
    private ParagraphContentTypeView paragraph;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(LinkHost.class).setup().get();
        // The expected routes rest on this matcher: the app host with or without a leading www
        // opens inside the app, and the other host opens outside.
        new ObjectGraph().put(AppDomainMatcher.class, new AppDomainMatcher(host));
        paragraph = new ParagraphContentTypeView(host, null);
        // Touches reach the link spans through the view's movement method, so this is the code the
        // taps exercise.
        paragraph.setMovementMethod(ArticleLinkMovementMethod.INSTANCE);
        host.setContentView(paragraph);
        // Three links in span order: an app-host article path ending in a number, an outside host,
        // and an app-host page with no such number. Tests pick them by index 0, 1 and 2.
        paragraph.setFormattedText("<p>Read <a href=\"https://www.news.solrodor.example/news/city-floods-30451\">the flood story</a>"
                        + " or <a href=\"https://weather.example.org/today\">the forecast</a>"
                        + " (see <a href=\"https://news.solrodor.example/contact\">our contact page</a>).</p>",
                ArticleTestSupport.textSizes(host));
        // Measuring and laying out by hand gives getLayout real line positions, which tapLink
        // needs to place the touch.
        paragraph.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        paragraph.layout(0, 0, 1080, paragraph.getMeasuredHeight());
    }

    @Test
    public void appDomainArticleLinkOpensInTheAppAndOutsideLinkGoesOutside() {
        // The first link's trailing path number, 30451, becomes the article id, and the second
        // link goes outside.
        tapLink(0);
        tapLink(1);

        assertEquals(2, host.opened.size());
        assertEquals("article 30451 https://www.news.solrodor.example/news/city-floods-30451", host.opened.get(0));
        assertEquals("outside https://weather.example.org/today", host.opened.get(1));
    }

    @Test
    public void appDomainPageWithoutArticleIdOpensAsAnInAppWebPage() {
        // An app-host link with no article id falls back to an in-app web page rather than an
        // article.
        tapLink(2);

        assertEquals(1, host.opened.size());
        assertEquals("inside https://news.solrodor.example/contact", host.opened.get(0));
    }

    /**
     * Aims at the link's middle character, so a span from 5 to 20 gives offset 12. The touch goes
     * at that character's horizontal position, on the vertical middle of its line, shifted by the
     * view's padding because Layout coordinates start inside it.
     */
    private void tapLink(int index) {
        Spanned text = (Spanned) paragraph.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        int middle = (text.getSpanStart(links[index]) + text.getSpanEnd(links[index])) / 2;
        Layout layout = paragraph.getLayout();
        int line = layout.getLineForOffset(middle);
        float x = layout.getPrimaryHorizontal(middle) + paragraph.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + paragraph.getTotalPaddingTop();
        // A down, then an up 50 ms later at the same point, makes a short tap, which the movement
        // method acts on at the up event.
        long now = SystemClock.uptimeMillis();
        paragraph.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        paragraph.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
