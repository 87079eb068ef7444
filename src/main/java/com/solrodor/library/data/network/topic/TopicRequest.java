/*
 * Fetches one topic with a conditional request keyed by its stored ETag and turns the outcome into
 * a Completable. Failures become errors, an unchanged topic completes at once, and a new body is
 * handed with its ETag header to RemoteTopicProcessor for storage.
 */
package com.solrodor.library.data.network.topic;

import android.text.TextUtils;

import com.solrodor.library.ObjectGraph;
import com.alsazo.remote.RemoteService;
import com.alsazo.remote.model.TopicResponse;

import io.reactivex.Completable;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

public class TopicRequest {

    private final RemoteService.Endpoints remoteService;
    private final RemoteTopicProcessor remoteTopicProcessor;

    public static class Input {
        public final String url;
        public final String topicKey;
        public final String eTag;

        public Input(String url, String topicKey, String eTag) {
            this.url = url;
            this.topicKey = topicKey;
            this.eTag = eTag;
        }

        public boolean hasValidUrl() {
            return !TextUtils.isEmpty(url);
        }
    }

    public TopicRequest(ObjectGraph objectGraph) {
        remoteService = RemoteService.create();
        remoteTopicProcessor = new RemoteTopicProcessor(objectGraph);
    }

    /**
     * Extends IOException so the request manager treats a 4xx reply as a reportable IO error and
     * can flag it apart from network failures.
     */
    class HttpClientError extends IOException {
        final int code;
        final String topicKey;

        HttpClientError(int code, String topicKey) {
            this.code = code;
            this.topicKey = topicKey;
        }
    }

    public Completable execute(Input input) {

        return remoteService.getTopic(input.eTag, input.url)
                .retry(2)
                .flatMapCompletable(result -> {
                    if (result.isError()) {
                        return Completable.error(result.error());
                    }

                    Response response = result.response();

                    if (response == null) {
                        return Completable.error(new IOException("Null response for: " + input.topicKey));
                    }

                    int code = response.code();

                    // A 4xx reply fails without a retry, because retry sits upstream of this
                    // handler. Codes other than 4xx and 304, such as 5xx, go on to the body check.
                    if (code >= 400 && code < 500) {
                        return Completable.error(new HttpClientError(code, input.topicKey));
                    }

                    // Not modified since the given ETag
                    if (code == 304) {
                        return Completable.complete();
                    }

                    TopicResponse body = (TopicResponse) response.body();

                    if (body == null) {
                        return Completable.error(new IOException("Null response body for: " + input.topicKey));
                    }

                    // When the header is absent this is null, and it is passed on as null.
                    String eTag = response.headers().get("ETag");

                    return remoteTopicProcessor.process(input.topicKey, body, eTag);
                });
    }
}
