/*
 * Turns a list of images into full-size pages, each a zoomable image view filled by the supplied
 * ImageLoader. Every created holder is kept in holders, and nothing in this class removes one.
 * isItemZoomed and resetZoomAt search that list for the holder bound to a position; if none
 * matches, they return false or do nothing. Zooming can be switched off for all pages through
 * zoomEnabled.
 */
package gallery

import android.content.Context
import android.view.View
import android.view.ViewGroup
import extensions.reset
import loader.ImageLoader
import pager.BaseRecyclerAdapter
import zoomview.OnViewDragListener
import zoomview.ZoomImageView

class ImagePagerAdapter<T>(
    private val context: Context,
    private var images: List<T>,
    private val imageLoader: ImageLoader<T>,
    private val zoomEnabled: Boolean
) : BaseRecyclerAdapter<ImagePagerAdapter<T>.PhotoHolder>() {

    private val holders = ArrayList<PhotoHolder>()

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        val imageView = ZoomImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // With zoom off, the whole view is disabled rather than only its gestures.
        imageView.isEnabled = zoomEnabled
        imageView.setOnViewDragListener(DragListener(imageView))
        return PhotoHolder(imageView).also { holders.add(it) }
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        holder.bindImage(position)
    }

    fun isItemZoomed(position: Int): Boolean {
        return holders.find { it.position() == position }
            ?.isZoomed() ?: false
    }

    fun resetZoomAt(position: Int) =
        holders.find { it.position() == position }
            ?.resetZoom()

    /**
     * The parent may take over edge drags only at exactly scale 1, so an unzoomed image lets the
     * pager swipe while a zoomed one pans instead.
     */
    private class DragListener(private val view: ZoomImageView) : OnViewDragListener {
        override fun onViewDrag(dx: Float, dy: Float) {
            val atOriginalScale = view.scale == 1f
            if (atOriginalScale) {
                view.setAllowParentInterceptOnEdge(true)
            } else {
                view.setAllowParentInterceptOnEdge(false)
            }
        }
    }

    inner class PhotoHolder(itemView: View) : BaseViewHolder(itemView) {

        private val imageView = itemView as ZoomImageView

        fun bindImage(position: Int) {
            setPosition(position)
            imageLoader.load(imageView, images[position])
        }

        /**
         * Counts as zoomed only above scale 1; scale 1 or less is not zoomed.
         */
        fun isZoomed(): Boolean = imageView.scale > 1f

        fun resetZoom() {
            imageView.reset(true)
        }
    }
}
