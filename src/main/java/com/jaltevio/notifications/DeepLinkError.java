package com.jaltevio.notifications;

import android.net.Uri;

/**
 * A push deep link that names no article: wrong scheme or host, or no article id.
 */
public class DeepLinkError extends Exception {
    public DeepLinkError(Uri uri) {
        super("Invalid deep link: " + uri);
    }
}
