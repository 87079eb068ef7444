/*
 * Fetches the embed for one Instagram post and writes its HTML onto the stored content row, then
 * counts the answer in NetworkTracker. The endpoints, content helper and tracker are taken from
 * the ObjectGraph once, in the constructor. The public overload looks up the writable database
 * only at subscription and delegates to the package overload, which works on a database its caller
 * passes in.
 */
package com.solrodor.library.data.network.article;

import android.database.sqlite.SQLiteDatabase;

import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.database.dbhelper.ContentTypeHelper;
import com.jaltevio.instagram.data.InstagramRemoteService;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.tracker.NetworkTracker;

import io.reactivex.Single;

/**
 * Fetches an Instagram post's embed HTML and stores it on the article's Instagram content row.
 */
public class InstagramProcessor {

    private final InstagramRemoteService.Endpoints endpoints;
    private final ContentTypeHelper contentTypeHelper;
    private final NetworkTracker networkTracker;
    private final ObjectGraph objectGraph;

    public InstagramProcessor(ObjectGraph objectGraph) {
        this.objectGraph = objectGraph;
        this.endpoints = objectGraph.get(InstagramRemoteService.Endpoints.class);
        this.contentTypeHelper = objectGraph.get(ContentTypeHelper.class);
        this.networkTracker = objectGraph.get(NetworkTracker.class);
    }

    /** As below, on the app's database. */
    public Single<String> getInstagramHtml(String topicKey, String articleId, String instagramId) {
        return Single.defer(() -> getInstagramHtml(objectGraph.get(MirrorDatabaseHelper.class).getWritableDatabase(),
                topicKey, articleId, instagramId));
    }

    Single<String> getInstagramHtml(SQLiteDatabase db, String topicKey, String articleId, String instagramId) {
        return endpoints.getEmbed(InstagramRemoteService.postUrl(instagramId))
                .map(InstagramRemoteService.Embed::getHtml)
                .doOnSuccess(html -> {
                    contentTypeHelper.updateInstagramHtml(db, topicKey, articleId, instagramId, html);
                    networkTracker.onResponse("instagram");
                });
    }
}
