/*
 * Builds the JavaScript strings that CommentsFragment runs in the comments page after each load.
 * Most snippets push a function onto window.vfQ, creating the array when it is absent. Styles and
 * scripts are carried as Base64 and decoded in the page with atob. subscriptionScript turns page
 * events into internalnotification navigations for the fragment to intercept.
 */
package app.comments.web

import android.util.Base64

object CommentsScripts {

    fun logoutScript() = """
            window.vfQ = window.vfQ || [];
            window.vfQ.push(() => {
                window.vf.session.logout();
            });
    """.trimIndent()

    /**
     * The token is placed inside a double-quoted JavaScript string literal.
     */
    fun loginScript(loginRadiusToken: String) = """
            window.vfQ = window.vfQ || [];
            window.vfQ.push(() => {
                window.vf.session.login.loginRadius("$loginRadiusToken");
            });
        """.trimIndent()

    fun commentsStyle() = injectStyle(darkThemeCss())

    /**
     * Draws the icon as a centred 12px background and makes the original fill transparent.
     */
    fun thumbsUpStyle(thumbsUpIconBase64: String) =
        injectStyle(""".vf-icon_chevron-up {
    background: url('data:image/png;base64,$thumbsUpIconBase64') no-repeat center center;
    background-size: 12px 12px;
    fill: transparent !important;
}
        """.trimIndent())

    fun hideElementsStyle() = injectStyle(hideElementsCss())

    /**
     * Runs immediately rather than through vfQ. It appends a viewport meta tag that fixes the
     * scale and disables user zoom.
     */
    fun viewportScript() = """
            var meta = document.createElement('meta');
            meta.name = 'viewport';
            meta.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';
            var head = document.getElementsByTagName('head')[0];
            head.appendChild(meta);
        """.trimIndent()

    /**
     * Each subscription replaces the page location with an internalnotification URL, which
     * CommentsWebViewClient intercepts. ${'$'} produces a literal $, so the calls read $subscribe.
     */
    fun subscriptionScript() = injectScript(
        """window.vf.${'$'}subscribe('authentication', 'signup', () => { window.location.replace( 'internalnotification://signup'); });
window.vf.${'$'}subscribe('authentication', 'login', () => { window.location.replace( 'internalnotification://login'); });
window.vf.${'$'}subscribe('authentication', 'required', () => { window.location.replace( 'internalnotification://required'); });
window.vf.${'$'}subscribe('authentication', 'logout', () => { window.location.replace( 'internalnotification://logout'); });
window.vf.${'$'}subscribe('commenting', 'loaded', () => { window.location.replace( 'internalnotification://loaded'); });"""
    )

    private fun hideElementsCss() =
        """.vf3-conversations-footer {
    display: none !important;
}
.vf-share-menu {
    display: none !important;
}
.vf-tray-trigger {
    display: none !important;
}"""

    private fun darkThemeCss() = """body {
    background-color: #000000;
}
.vf3-comments {
    --background-color: #000000!important;
    --light-text-on-background-color: #828282!important;
    --dark-text-on-background-color: #ffffff!important;
}"""

    /**
     * The CSS is Base64-encoded so that quotes or newlines in it cannot end the JavaScript string.
     * The style element is added to head only when the queued function runs.
     */
    private fun injectStyle(css: String) =
        """
window.vfQ = window.vfQ || [];
window.vfQ.push(() => {
    var parent = document.getElementsByTagName('head').item(0);
    var style = document.createElement('style');
    style.type = 'text/css';
    style.innerHTML = window.atob("${css.toBase64()}");
    parent.appendChild(style);
});
 """.trimIndent()

    /**
     * Wraps code the same way as injectStyle, but appends a script element to body.
     */
    private fun injectScript(script: String) =
        """
window.vfQ = window.vfQ || [];
window.vfQ.push(() => {
    var parent = document.getElementsByTagName('body').item(0);
    var script = document.createElement('script');
    script.innerHTML = window.atob("${script.toBase64()}");
    parent.appendChild(script);
});""".trimIndent()

    private fun String.toBase64() = Base64.encodeToString(toByteArray(), Base64.NO_WRAP)
}
