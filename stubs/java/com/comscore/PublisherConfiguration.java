package com.comscore;

/**
 * Stand-in for the comScore analytics SDK, which reports to comScore's servers and is not used here:
 * a publisher to report to.
 */
public class PublisherConfiguration {

    private final String publisherId;

    private PublisherConfiguration(Builder builder) {
        this.publisherId = builder.publisherId;
    }

    public static class Builder {
        private String publisherId;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
