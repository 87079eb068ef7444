/*
 * Gives LinkRouter one object for building each destination's intent, so the router picks a screen
 * by method rather than by activity class. Each method takes a Context plus at most one string (an
 * article ID, a vtoken or a URL) and returns what the destination's own builder produces.
 * mainIntent is the only one that builds a plain explicit Intent itself.
 */
package com.solrodor.news.ui.link_dispatcher;

import android.content.Context;
import android.content.Intent;

import com.solrodor.news.privacy.PrivacyNavigator;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.ui.externallink.ExternalLinkActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.jaltevio.sso.data.email.update_password.JaltevioUpdatePasswordActivity;
import com.jaltevio.sso.data.email.verification.JaltevioEmailVerificationActivity;

class LinkIntentFactory {

    Intent articleIntent(Context context, String articleId) {
        return SingleArticleActivity.buildIntent(context, articleId);
    }

    /**
     * vtoken is passed through unchanged; LinkRouter supplies an empty string when the link has no
     * such query parameter.
     */
    public Intent verificationIntent(Context context, String vtoken) {
        return JaltevioEmailVerificationActivity.newIntent(context, vtoken);
    }

    public Intent externalLinkIntent(Context context, String url) {
        // Unlike the other builders, this one takes the URL before the Context.
        return ExternalLinkActivity.newIntent(url, context);
    }

    Intent mainIntent(Context context) {
        return new Intent(context, MainMirrorActivity.class);
    }

    public Intent privacyIntent(Context context) {
        return PrivacyNavigator.createPrivacyPolicyIntent(context);
    }

    public Intent termsIntent(Context context) {
        return PrivacyNavigator.createTermsIntent(context);
    }

    public Intent passwordResetIntent(Context context, String vtoken) {
        return JaltevioUpdatePasswordActivity.createIntent(context, vtoken);
    }
}
