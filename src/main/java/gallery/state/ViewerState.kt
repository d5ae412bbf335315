/*
 * Holds the image list, loader and display settings for a viewer. Only page, transformer and
 * overlayView can change; the other settings keep these defaults, such as a black background.
 */
package gallery.state

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import loader.ImageLoader
import options.IndicatorConfig
import options.PageTransformer

internal class ViewerState<T>(val images: List<T>, val imageLoader: ImageLoader<T>) {
    var page: Int = 0
    val selectedIndex: Int = 0
    val backgroundColor: Int = Color.BLACK
    /**
     * Holds four margin values, all zero.
     */
    val margins: IntArray = IntArray(4)
    val dragEnabled: Boolean = true
    val flingEnabled: Boolean = true
    val autoPlayEnabled: Boolean = true
    var transformer: PageTransformer? = null
    val indicatorConfig: IndicatorConfig? = null
    var overlayView: View? = null
    val thumbnailView: ImageView? = null
}
