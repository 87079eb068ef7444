/*
 * Base for every article-body item. It holds the parsed data block and gives null-tolerant access
 * to it. getType and toString cope with a missing data block, getAttributes substitutes an empty
 * Attributes, and isValid decides whether an item has a usable type. ContentEmbed and
 * ContentFactbox add no members, so their class alone marks the item's kind.
 */
package com.alsazo.remote.model.content;

import android.text.TextUtils;

import java.util.List;

/**
 * One item of an article body: {"data": {"type": ..., "attributes": {...}}}. The subclass is
 * chosen from data.type by RemoteService's polymorphic adapter.
 */
public abstract class ArticleContent {

    /**
     * May stay null when the item has no data key. Every accessor below checks for that except
     * getData.
     */
    protected Data data;

    public Data getData() {
        return data;
    }

    public String getType() {
        return data == null ? null : data.type;
    }

    public Attributes getAttributes() {
        // Never returns null: a missing data block or attributes gives a new empty Attributes on
        // each call. Its string and list getters return null and its numeric ones return 0.
        return data == null || data.attributes == null ? new Attributes() : data.attributes;
    }

    public boolean isValid() {
        // Only data and a non-empty type are required; kind and attributes may be absent. For
        // example, an item whose data has no type is invalid, and so is one with no data at all.
        return data != null && !TextUtils.isEmpty(data.type);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + '}';
    }

    public static class Data {
        /**
         * Package-private fields, so only code in this package can assign them directly; outside
         * code reads them through the getters.
         */
        String type;
        String kind;
        Attributes attributes;

        public String getType() {
            return type;
        }

        public String getKind() {
            return kind;
        }

        public Attributes getAttributes() {
            return attributes;
        }
    }

    /**
     * Every attribute an item may carry; each kind reads its own.
     */
    public static class Attributes {
        String text;
        String html;
        String title;
        String caption;
        String credit;
        String url;
        String largeImageUrl;
        String smallImageUrl;
        String imageTemplateUrl;
        List<ContentImage.Alternate> imageAlternates;
        String videoId;
        String provider;
        String tweetId;
        String instagramId;
        String audioUrl;
        /**
         * A primitive long, so an item without a duration reads 0 rather than null.
         */
        long duration;
        int width;
        int height;

        public String getText() {
            return text;
        }

        public String getHtml() {
            return html;
        }

        public String getTitle() {
            return title;
        }

        public String getCaption() {
            return caption;
        }

        public String getCredit() {
            return credit;
        }

        public String getUrl() {
            return url;
        }

        public String getLargeImageUrl() {
            return largeImageUrl;
        }

        public String getSmallImageUrl() {
            return smallImageUrl;
        }

        public String getImageTemplateUrl() {
            return imageTemplateUrl;
        }

        public List<ContentImage.Alternate> getImageAlternates() {
            return imageAlternates;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getProvider() {
            return provider;
        }

        public String getTweetId() {
            return tweetId;
        }

        public String getInstagramId() {
            return instagramId;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public long getDuration() {
            return duration;
        }

        /** An image's size in pixels; 0 when the item gives none. */
        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
