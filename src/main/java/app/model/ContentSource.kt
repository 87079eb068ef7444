package app.model

/**
 * Where a change to the followed topics came from.
 */
enum class ContentSource {
    DISCOVER,
    TOPIC_DETAIL,
    AUTHOR_DIALOG,
    AUTHOR_FOLLOWED,
    CONFIG_REQUEST
}
