package com.brightcove.player.ads;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: an ad player, its listener and its
 * settings.
 */
public interface AdPlayer {

    interface Listener<T> {
        void onAdStarted(T asset);

        void onAdPaused(T asset);

        void onAdResumed(T asset);

        void onAdProgress(long progress, T asset);

        void onAdSkipped(T asset);

        void onAdCompleted(T asset);

        void onDurationChanged(long duration);

        void onError(T asset, Exception e);

        /** An error not tied to an ad asset; ignored unless a listener overrides it. */
        default void onError(Exception e) {
        }
    }

    final class AdPlayerSettings {
        private final boolean handleAdEvents;
        private final boolean showPlayPauseButton;

        private AdPlayerSettings(Builder builder) {
            this.handleAdEvents = builder.handleAdEvents;
            this.showPlayPauseButton = builder.showPlayPauseButton;
        }

        public static final class Builder {
            private boolean handleAdEvents = true;
            private boolean showPlayPauseButton = true;

            public Builder handleAdEvents(boolean handleAdEvents) {
                this.handleAdEvents = handleAdEvents;
                return this;
            }

            public Builder showPlayPauseButton(boolean showPlayPauseButton) {
                this.showPlayPauseButton = showPlayPauseButton;
                return this;
            }

            public AdPlayerSettings build() {
                return new AdPlayerSettings(this);
            }
        }
    }
}
