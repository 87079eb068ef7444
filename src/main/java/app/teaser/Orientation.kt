/*
 * Two singleton cases, horizontal or vertical, carried by each teaser style.
 */
package app.teaser

sealed class Orientation {
    object Horizontal: Orientation()
    object Vertical: Orientation()
}
