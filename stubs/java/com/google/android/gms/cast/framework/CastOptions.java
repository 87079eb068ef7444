package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Google Cast SDK (play-services-cast-framework), which is not used here: the cast
 * settings an OptionsProvider gives (the receiver application).
 */
public class CastOptions {

    private final String receiverApplicationId;

    private CastOptions(Builder builder) {
        this.receiverApplicationId = builder.receiverApplicationId;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public static final class Builder {
        private String receiverApplicationId;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(this);
        }
    }
}
