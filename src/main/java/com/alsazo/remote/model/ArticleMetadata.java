/*
 * Holds one article's metadata as read from JSON: an id and type, an Attributes block with dates,
 * text, authors, tags and style strings, and a Links block of URLs. Values reach the private
 * fields only from the JSON reader, since no class here has setters or constructors beyond the
 * default. Nothing is converted or checked, so dates stay strings and any missing field or nested
 * block stays null, false or zero.
 */
package com.alsazo.remote.model;

import com.alsazo.remote.model.content.LeadMediaContent;

import java.util.List;

public class ArticleMetadata {

    /**
     * A long that is 0 when the JSON omits it, so 0 cannot be told apart from a missing id.
     */
    private long id;
    private String type;
    /**
     * Returned as is by getAttributes, so an article without an attributes block gives null there;
     * there is no empty fallback as in ConfigResponse.
     */
    private Attributes attributes;
    private Links links;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Links getLinks() {
        return links;
    }

    public static class Links {
        private String ownerUrl;
        private String url;
        private String offlineUrl;

        public String getOwnerUrl() {
            return ownerUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getOfflineUrl() {
            return offlineUrl;
        }
    }

    public static class Author {
        private String id;
        private String name;
        private String imageUrl;
        private String jobTitle;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJobTitle() {
            return jobTitle;
        }
    }

    public static class SearchTag {
        private String tag_id;
        private String name;

        public String getTag_id() {
            return tag_id;
        }

        public String getName() {
            return name;
        }
    }

    public static class Attributes {
        /**
         * The three dates are kept as raw strings, and no format is checked or parsed here.
         */
        private String createdDate;
        private String publishedDate;
        private String lastModifiedDate;
        private String state;
        private List<Author> authors;
        private String leadText;
        private String heading;
        private String socialHeadline;
        private String title;
        /**
         * Typed as LeadMediaContent, so the reader must build that class or a subclass such as
         * ContentGallery for this key.
         */
        private LeadMediaContent leadMedia;
        private String checksum;
        private String subtype;
        /**
         * A primitive, so an absent comments key reads as false.
         */
        private boolean comments;
        /**
         * tags holds plain strings, while searchTags holds SearchTag objects with an id and a
         * name. Either list is null when its key is absent, since the getters add no fallback.
         */
        private List<String> tags;
        private List<SearchTag> searchTags;
        private String articleStyle;
        private String megaphone;
        private String highlight;
        private String emoji;
        private String volume;
        private String channel;
        private String teaserStyle;

        public String getCreatedDate() {
            return createdDate;
        }

        public String getPublishedDate() {
            return publishedDate;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public String getState() {
            return state;
        }

        public List<Author> getAuthors() {
            return authors;
        }

        public String getLeadText() {
            return leadText;
        }

        public String getHeading() {
            return heading;
        }

        public String getSocialHeadline() {
            return socialHeadline;
        }

        public String getTitle() {
            return title;
        }

        public LeadMediaContent getLeadMedia() {
            return leadMedia;
        }

        public String getChecksum() {
            return checksum;
        }

        public String getSubtype() {
            return subtype;
        }

        public boolean getComments() {
            return comments;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<SearchTag> getSearchTags() {
            return searchTags;
        }

        public String getArticleStyle() {
            return articleStyle;
        }

        public String getMegaphone() {
            return megaphone;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getEmoji() {
            return emoji;
        }

        public String getVolume() {
            return volume;
        }

        public String getChannel() {
            return channel;
        }

        public String getTeaserStyle() {
            return teaserStyle;
        }
    }
}
