/*
 * Contract for loading an image from a URL into an ImageView, with an integer placeholder.
 */
package app.sso.core

import android.widget.ImageView

interface ImageLoader {
    fun load(url: String, placeholder: Int, imageView: ImageView)
}
