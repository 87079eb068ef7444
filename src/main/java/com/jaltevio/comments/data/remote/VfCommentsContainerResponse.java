package com.jaltevio.comments.data.remote;

/**
 * The comments container of an article; only its uuid is read. A Java class, so Moshi without
 * Kotlin support can read it (by field name).
 */
public class VfCommentsContainerResponse {
    private String content_container_uuid;

    public String getContent_container_uuid() {
        return content_container_uuid;
    }

    @Override
    public String toString() {
        return "VfCommentsContainerResponse{content_container_uuid='" + content_container_uuid + "'}";
    }
}
