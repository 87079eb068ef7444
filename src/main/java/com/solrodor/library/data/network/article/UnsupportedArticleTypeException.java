package com.solrodor.library.data.network.article;

/**
 * An article of a type the app does not show; it is not stored.
 */
class UnsupportedArticleTypeException extends Exception {
    UnsupportedArticleTypeException(String topicKey, String url, long id, String type) {
        super("Unsupported article type: topic=" + topicKey + ", url=" + url + ", id=" + id + ", type=" + type);
    }
}
