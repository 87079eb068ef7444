/*
 * Checks the style script built for an icon payload. The test cuts the argument of window.atob out
 * of the script and decodes it with Android's Base64 into CSS. It expects that CSS to start with
 * the chevron-up rule and to embed the payload unchanged as a PNG data URL.
 */
package app.comments.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentsScriptsTest {

    @Test
    public void injectedStyleCarriesTheIconCssAsOneLineOfBase64() {
        String script = CommentsScripts.INSTANCE.thumbsUpStyle("iVBORw0KGgo=");

        // The payload runs from just after the opening window.atob(" to the next closing quote and
        // parenthesis.
        int start = script.indexOf("window.atob(\"") + "window.atob(\"".length();
        String payload = script.substring(start, script.indexOf("\")", start));
        String css = new String(Base64.decode(payload, Base64.DEFAULT), StandardCharsets.UTF_8);

        // A line break inside the literal would end the JavaScript string early.
        assertFalse(payload.contains("\n"));
        assertTrue(css, css.contains("url('data:image/png;base64,iVBORw0KGgo=')"));
        assertTrue(css, css.startsWith(".vf-icon_chevron-up {"));
    }
}
