/*
 * Models the config read from JSON, with getters and no setters. The three list getters never
 * return null: a missing list comes back as Collections.emptyList(), so callers can loop over it
 * without checks. Every other getter, including getUrls and getIconsFontFile, returns its field as
 * read and may give null. TopicInfo's numeric and boolean fields are primitives, so missing keys
 * read as 0 or false.
 */
package com.alsazo.remote.model;

import java.util.Collections;
import java.util.List;

/**
 * The content server's config: topic groups with their topics, the order of the topics, the icon
 * font file and the API URL templates.
 */
public class ConfigResponse {

    private List<GroupInfo> topicGroups;
    private List<TopicId> topicsOrder;
    private String iconsFontFile;
    private Urls urls;

    public List<GroupInfo> getTopicGroups() {
        // For example, a config with no topicGroups key gives an empty list whose add throws
        // UnsupportedOperationException, because Collections.emptyList() is immutable. A list that
        // is present is the field itself, not a copy.
        return topicGroups == null ? Collections.emptyList() : topicGroups;
    }

    public List<TopicId> getTopicsOrder() {
        return topicsOrder == null ? Collections.emptyList() : topicsOrder;
    }

    public String getIconsFontFile() {
        return iconsFontFile;
    }

    public Urls getUrls() {
        return urls;
    }

    public static class Urls {
        private String articleApi;
        private String listApi;

        public String getArticleApi() {
            return articleApi;
        }

        public String getListApi() {
            return listApi;
        }
    }

    /**
     * Two keys named after GroupInfo.key and TopicInfo.key. Nothing here checks that the pair
     * matches an existing group and topic.
     */
    public static class TopicId {
        private String topicGroupKey;
        private String topicKey;

        public String getTopicGroupKey() {
            return topicGroupKey;
        }

        public String getTopicKey() {
            return topicKey;
        }
    }

    public static class GroupInfo {
        private String key;
        private String settingsTitle;
        private List<TopicInfo> topics;

        public String getKey() {
            return key;
        }

        public String getSettingsTitle() {
            return settingsTitle;
        }

        public List<TopicInfo> getTopics() {
            return topics == null ? Collections.emptyList() : topics;
        }

        public static class TopicInfo {
            private String key;
            private String name;
            private String url;
            private String type;
            private String category;
            private String icon;
            private int count;
            /**
             * deprecated and selected are primitives, false unless the JSON sets them.
             */
            private boolean deprecated;
            private boolean selected;
            private String adId;
            private String adSlot;
            /**
             * Both read 0 when absent and no range is checked here, so how a zero first position
             * or interval is handled is up to whoever reads these values.
             */
            private int adFirstPosition;
            private int adInterval;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getType() {
                return type;
            }

            public String getCategory() {
                return category;
            }

            public String getIcon() {
                return icon;
            }

            public int getCount() {
                return count;
            }

            public boolean getDeprecated() {
                return deprecated;
            }

            public boolean getSelected() {
                return selected;
            }

            public String getAdId() {
                return adId;
            }

            public String getAdSlot() {
                return adSlot;
            }

            public int getAdFirstPosition() {
                return adFirstPosition;
            }

            public int getAdInterval() {
                return adInterval;
            }
        }
    }
}
