package app.comments.web

/**
 * The article's host is not one of the publications that have comments (PublicationRegistry).
 */
class UnsupportedPublicationException(url: String) :
    IllegalArgumentException("No comments publication for $url")
