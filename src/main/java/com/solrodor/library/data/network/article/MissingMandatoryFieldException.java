package com.solrodor.library.data.network.article;

/**
 * An article lacking a field it must have; it is not stored.
 */
class MissingMandatoryFieldException extends Exception {
    MissingMandatoryFieldException(String topicKey, String url, long id, String field) {
        super("Missing mandatory field: topic=" + topicKey + ", url=" + url + ", id=" + id + ", field=" + field);
    }
}
