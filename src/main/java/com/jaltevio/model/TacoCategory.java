package com.jaltevio.model;

/**
 * What kind of topic a Taco is. The value is what is stored and parcelled; an unknown or missing
 * value reads back as {@link Standard#DEFAULT}, an ordinary topic. {@link TopicTypeKind#TOPIC} is
 * an advertised topic (Taco.isAdvertised), {@link TopicTypeKind#PODCAST} a podcast topic.
 */
public interface TacoCategory {

    String getValue();

    enum Standard implements TacoCategory {
        DEFAULT("default");

        private final String value;

        Standard(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    enum TopicTypeKind implements TacoCategory {
        TOPIC("advertised"),
        PODCAST("podcast");

        private final String value;

        TopicTypeKind(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    static TacoCategory fromString(String value) {
        for (TopicTypeKind kind : TopicTypeKind.values()) {
            if (kind.value.equalsIgnoreCase(value)) {
                return kind;
            }
        }
        return Standard.DEFAULT;
    }
}
