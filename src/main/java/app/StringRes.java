package app;

/**
 * The Discover strings, with the values of the generated R.
 */
public final class StringRes {
    public static final int snackbar_topic_added = R.string.snackbar_topic_added;
    public static final int snackbar_topic_removed = R.string.snackbar_topic_removed;
}
