package app;

/**
 * The Discover view ids, with the values of the generated R.
 */
public final class IdRes {
    public static final int discover_recycler_view = R.id.discover_recycler_view;
}
