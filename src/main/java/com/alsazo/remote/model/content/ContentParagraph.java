/*
 * A text item, valid only if the base accepts it and its text is non-empty.
 */
package com.alsazo.remote.model.content;

import android.text.TextUtils;

public class ContentParagraph extends ArticleContent {

    @Override
    public boolean isValid() {
        return super.isValid() && !TextUtils.isEmpty(getAttributes().getText());
    }
}
