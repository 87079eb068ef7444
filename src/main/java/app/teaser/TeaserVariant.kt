/*
 * Closed set of four singleton variants, matchable exhaustively in when.
 */
package app.teaser

sealed class TeaserVariant {
    object FeatureVariant: TeaserVariant()
    object StandardVariant: TeaserVariant()
    object MiniVariant: TeaserVariant()
    object CompactVariant: TeaserVariant()
}
