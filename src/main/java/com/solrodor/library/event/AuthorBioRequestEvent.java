package com.solrodor.library.event;

/**
 * An author bio was fetched and stored, or (with an error) it could not be.
 */
public class AuthorBioRequestEvent {
    public final String authorId;
    public final Throwable error;

    public AuthorBioRequestEvent(String authorId) {
        this(authorId, null);
    }

    public AuthorBioRequestEvent(String authorId, Throwable error) {
        this.authorId = authorId;
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }
}
