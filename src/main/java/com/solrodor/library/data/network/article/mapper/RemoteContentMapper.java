/*
 * Declares one map overload per body item class, each turning an item plus its Input into a
 * content row. Java picks the overload from the argument's compile-time type, so a caller must
 * hold the concrete item class; a reference typed as a shared supertype matches none of these.
 */
package com.solrodor.library.data.network.article.mapper;

import com.jaltevio.database.model.ContentDb;
import com.alsazo.remote.model.content.ContentEmbed;
import com.alsazo.remote.model.content.ContentFactbox;
import com.alsazo.remote.model.content.ContentGallery;
import com.alsazo.remote.model.content.ContentImage;
import com.alsazo.remote.model.content.ContentInstagram;
import com.alsazo.remote.model.content.ContentLiveEvent;
import com.alsazo.remote.model.content.ContentParagraph;
import com.alsazo.remote.model.content.ContentPodcast;
import com.alsazo.remote.model.content.ContentTweet;
import com.alsazo.remote.model.content.ContentVideo;

/**
 * Turns an article's body items into content rows.
 */
public interface RemoteContentMapper {

    /**
     * Where the row belongs: the topic, the article's server id and table row id, and the item's
     * position in the body (-1 for lead media).
     */
    class Input {
        /**
         * All four fields are final and public and set once in the constructor, so one map call
         * cannot change an Input another call also reads.
         */
        public final String topicKey;
        public final String articleId;
        public final String articleRowId;
        public final int position;

        public Input(String topicKey, String articleId, String articleRowId, int position) {
            this.topicKey = topicKey;
            this.articleId = articleId;
            this.articleRowId = articleRowId;
            this.position = position;
        }
    }

    ContentDb map(Input input, ContentParagraph content);

    ContentDb map(Input input, ContentImage content);

    ContentDb map(Input input, ContentVideo content);

    ContentDb map(Input input, ContentGallery content);

    ContentDb map(Input input, ContentTweet content);

    ContentDb map(Input input, ContentInstagram content);

    ContentDb map(Input input, ContentEmbed content);

    ContentDb map(Input input, ContentLiveEvent content);

    ContentDb map(Input input, ContentPodcast content);

    ContentDb map(Input input, ContentFactbox content);
}
