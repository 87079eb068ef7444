/*
 * Holds an author's bio as read from JSON. It is wrapped in data, which has an id, an attributes
 * block of name, job title and description, and a links block holding the image URL. Getters
 * return fields unguarded, so absent blocks come back null.
 */
package com.alsazo.remote.model;

public class AuthorBioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A primitive long, so a missing id reads as 0.
         */
        private long id;
        private Attributes attributes;
        private Links links;

        public long getId() {
            return id;
        }

        public Attributes getAttributes() {
            return attributes;
        }

        public Links getLinks() {
            return links;
        }

        public static class Attributes {
            private String name;
            private String jobTitle;
            private String description;

            public String getName() {
                return name;
            }

            public String getJobTitle() {
                return jobTitle;
            }

            public String getDescription() {
                return description;
            }
        }

        public static class Links {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
