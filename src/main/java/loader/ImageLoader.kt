package loader

import android.widget.ImageView

/**
 * Puts one image of type T into a view of the gallery.
 */
interface ImageLoader<T> {
    fun load(imageView: ImageView, image: T)
}
