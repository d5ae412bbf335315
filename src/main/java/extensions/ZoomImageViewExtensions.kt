package extensions

import zoomview.ZoomImageView

/**
 * Back to scale 1 and no offset; with animate the change runs as a short animation.
 */
fun ZoomImageView.reset(animate: Boolean) {
    if (animate) {
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
            .withEndAction { scale = 1f }.start()
    } else {
        scale = 1f
    }
}
