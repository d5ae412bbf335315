/*
 * ZoomImageView calls this on every drag step outside a pinch, zoomed or not.
 */
package zoomview

/**
 * Told of each drag step on a ZoomImageView, in pixels.
 */
interface OnViewDragListener {
    fun onViewDrag(dx: Float, dy: Float)
}
