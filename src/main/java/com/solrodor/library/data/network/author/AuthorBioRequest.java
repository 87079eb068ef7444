/*
 * Fetches an author's bio from the remote service, maps it to an Author, carries over the locally
 * stored followed flag and upserts the result, emitting the author's id. execute chains the
 * mapping, the follow lookup and the store through flatMap result selectors so that each step
 * keeps the Author, and singleOrError makes the chain fail unless exactly one response is emitted.
 */
package com.solrodor.library.data.network.author;

import com.solrodor.library.ObjectGraph;
import com.jaltevio.database.dbhelper.AuthorHelper;
import com.jaltevio.model.Author;
import com.alsazo.remote.RemoteService;
import com.alsazo.remote.model.AuthorBioResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

public class AuthorBioRequest {

    private final RemoteService.Endpoints remoteService;
    private final AuthorHelper authorHelper;

    public AuthorBioRequest(ObjectGraph objectGraph) {
        this(RemoteService.create(), objectGraph.get(AuthorHelper.class));
    }

    public AuthorBioRequest(RemoteService.Endpoints remoteService, AuthorHelper authorHelper) {
        this.remoteService = remoteService;
        this.authorHelper = authorHelper;
    }

    /**
     * For a response whose data id is 42 the emitted value is "42"; the row id returned by
     * insertOrUpdate is dropped by the result selector.
     */
    public Single<String> execute(String fullUrl) {
        return remoteService.getAuthorBio(fullUrl)
                .map(this::map)
                .flatMap(this::isFollowedAuthor, this::createAuthor)
                .flatMap(this::storeAuthor, (author, id) -> author.getId())
                .singleOrError();

    }

    private Observable<Long> storeAuthor(final Author author) {
        return Observable.fromCallable(() -> authorHelper.insertOrUpdate(author));
    }

    private Author createAuthor(Author author, Boolean isFollowedAuthor) {
        return Author.withFollowed(author, isFollowedAuthor);
    }

    private Observable<Boolean> isFollowedAuthor(final Author author) {
        final String authorId = author.getId();

        return Observable.fromCallable(() -> authorHelper.isFollowed(authorId));
    }

    /**
     * A null links object yields an empty image URL, and followed starts as false until
     * createAuthor replaces it with the stored flag.
     */
    private Author map(AuthorBioResponse in) {
        Author out;
        AuthorBioResponse.Data.Links links = in.getData().getLinks();
        out = new Author(
                String.valueOf(in.getData().getId()),
                in.getData().getAttributes().getName(),
                links != null ? links.getImageUrl() : "",
                in.getData().getAttributes().getJobTitle(),
                in.getData().getAttributes().getDescription(), false);
        return out;
    }

}
