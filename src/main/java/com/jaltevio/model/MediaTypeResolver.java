/*
 * Returns the type unchanged when it is exactly "image", "video" or "gallery", and an empty string
 * for anything else, including null or a different case.
 */
package com.jaltevio.model;

public class MediaTypeResolver {

    public static String resolveMediaType(String type) {
        String mediaType;
        if("image".equals(type)){
            mediaType = "image";
        }else if ("video".equals(type)){
            mediaType = "video";
        }else {
            mediaType = "gallery".equals(type) ? "gallery" : "";
        }
        return mediaType;
    }
}
