package com.solrodor.news;

import android.content.Context;

import com.solrodor.library.utils.CommonPrefs;

/** What the article tests take from MirrorApp's set-up: the text sizes the article body uses. */
public final class ArticleTestSupport {

    private ArticleTestSupport() {
    }

    public static ScaledTextSizeProvider textSizes(Context context) {
        return new ScaledTextSizeProvider(context.getResources(), new CommonPrefs(context));
    }
}
