package com.solrodor.library.data.network.article;

/**
 * An article without an id or a type; it is not stored.
 */
class MissingBasicDataException extends Exception {
    MissingBasicDataException(String topicKey, String url, long id, String type, int includedCount) {
        super("Missing basic data: topic=" + topicKey + ", url=" + url + ", id=" + id + ", type=" + type
                + ", included=" + includedCount);
    }
}
