/*
 * Defines the contract between a teaser card and whatever drives it. Data flows in through bind
 * and the three setters, and taps flow out as three RxJava streams. Teaser is an immutable holder
 * built from its three parts plus the emphasized flag. Each part is a plain final-field class with
 * no checks, so any reference in it may be null.
 */
package app.teaser;

import io.reactivex.Observable;

/**
 * A teaser card in an article list: it shows a Teaser and reports taps on its bookmark, comments
 * and tag.
 */
public interface TeaserCardView {

    void bind(Teaser teaser);

    void setBookmarkEnabled(boolean enabled);

    /**
     * Takes the flag and the Teaser separately, and nothing in the signature forces the flag to
     * equal teaser.emphasized.
     */
    void setEmphasized(boolean emphasized, Teaser teaser);

    /**
     * Lets the count change after bind without building a new Teaser, whose Footer.commentCount is
     * final.
     */
    void setCommentCount(int commentCount);

    /**
     * Emits untyped Object items, so a subscriber learns only that a tap happened and must know
     * which card it subscribed to.
     */
    Observable<Object> getBookmarkClicks();

    Observable<Object> getCommentsClicks();

    Observable<Object> getTagClicks();

    /**
     * What one card shows. emphasized marks an article already read.
     */
    final class Teaser {
        public final Content content;
        public final Display display;
        public final Footer footer;
        public final boolean emphasized;

        /**
         * Stores the given references as they are, without copies or null checks. Every field is
         * final, so a Teaser cannot change after construction.
         */
        public Teaser(Content content, Display display, Footer footer, boolean emphasized) {
            this.content = content;
            this.display = display;
            this.footer = footer;
            this.emphasized = emphasized;
        }

        public static final class Content {
            public final String headline;
            public final String leadText;
            public final Tag tag;

            public Content(String headline, String leadText, Tag tag) {
                this.headline = headline;
                this.leadText = leadText;
                this.tag = tag;
            }
        }

        public static final class Tag {
            public final String name;

            public Tag(String name) {
                this.name = name;
            }
        }

        public static final class Display {
            public final boolean isOpinion;
            public final String imageUrl;
            public final String flagText;
            public final boolean isLive;
            public final TeaserVariant variant;

            public Display(boolean isOpinion, String imageUrl, String flagText, boolean isLive, TeaserVariant variant) {
                this.isOpinion = isOpinion;
                this.imageUrl = imageUrl;
                this.flagText = flagText;
                this.isLive = isLive;
                this.variant = variant;
            }
        }

        /**
         * bookmarkEnabled shows the bookmark button; bookmarked is its checked state.
         */
        public static final class Footer {
            public final String timestamp;
            public final boolean commentsEnabled;
            public final int commentCount;
            public final boolean bookmarkEnabled;
            public final boolean bookmarked;

            public Footer(String timestamp, boolean commentsEnabled, int commentCount, boolean bookmarkEnabled, boolean bookmarked) {
                this.timestamp = timestamp;
                this.commentsEnabled = commentsEnabled;
                this.commentCount = commentCount;
                this.bookmarkEnabled = bookmarkEnabled;
                this.bookmarked = bookmarked;
            }
        }
    }
}
