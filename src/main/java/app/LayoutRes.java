/*
 * Each field copies one R.layout id when the class initialises, so Discover code can import the
 * fragment and row layout ids from this one class; nothing here inflates or checks them.
 */
package app;

/**
 * The Discover layouts, with the values of the generated R.
 */
public final class LayoutRes {
    public static final int discover_fragment_layout = R.layout.discover_fragment_layout;
    public static final int discover_followed_count_item = R.layout.discover_followed_count_item;
    public static final int discover_bottom_spacing_item = R.layout.discover_bottom_spacing_item;
    public static final int discover_footer_item = R.layout.discover_footer_item;
    public static final int discover_header_item = R.layout.discover_header_item;
    public static final int discover_topic_item = R.layout.discover_topic_item;
    public static final int discover_group_item = R.layout.discover_group_item;
}
