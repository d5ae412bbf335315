/*
 * A pinch-zoomable image view. A ScaleGestureDetector multiplies scale on each pinch step, and the
 * scale setter clamps the value and applies it as the view's own scaleX and scaleY. One-finger
 * moves outside a pinch report their delta to the drag listener, set the parent's touch
 * interception from allowParentIntercept, and pan the view by translation only while it is zoomed.
 * Going back to scale 1 drops any pan offset.
 */
package zoomview

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * An ImageView that zooms with a pinch (scale 1 to 4) and pans while zoomed.
 */
class ZoomImageView(context: Context) : ImageView(context) {

    private var dragListener: OnViewDragListener? = null
    /**
     * Read on every drag step in onTouchEvent.
     */
    private var allowParentIntercept = true
    private var lastX = 0f
    private var lastY = 0f

    var scale: Float = 1f
        set(value) {
            // Example: a scale of 3 and a pinch factor of 1.5 give 4.5, which is clamped to 4. A
            // factor that would take the scale below 1 stops at exactly 1f, so the check below
            // matches.
            field = value.coerceIn(1f, 4f)
            scaleX = field
            scaleY = field
            if (field == 1f) {
                translationX = 0f
                translationY = 0f
            }
        }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Goes through the setter, so each pinch step is clamped and applied at once.
            scale *= detector.scaleFactor
            return true
        }
    })

    fun setOnViewDragListener(listener: OnViewDragListener) {
        dragListener = listener
    }

    fun setAllowParentInterceptOnEdge(allow: Boolean) {
        allowParentIntercept = allow
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return super.onTouchEvent(event)
        // Fed first, so that isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Records the touch-down point, so the first MOVE delta is measured from where the
                // finger landed.
                lastX = event.x
                lastY = event.y
            }
            // Moves during a pinch are ignored, so fingers spreading apart do not also pan the
            // view.
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress) {
                val dx = event.x - lastX
                val dy = event.y - lastY
                lastX = event.x
                lastY = event.y
                dragListener?.onViewDrag(dx, dy)
                // When allowParentIntercept is true this passes false, which leaves the parent
                // free to take over the gesture. When it is false, the parent is blocked.
                parent?.requestDisallowInterceptTouchEvent(!allowParentIntercept)
                // At scale 1 the view is never shifted. The drag is only reported.
                if (scale > 1f) {
                    translationX += dx
                    translationY += dy
                }
            }
        }
        // Consumes every event of the gesture while enabled, so this view keeps receiving the MOVE
        // events that follow.
        return true
    }
}
