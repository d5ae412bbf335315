package pager

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter (for ViewPager2) whose holders remember the page they show.
 */
abstract class BaseRecyclerAdapter<VH : BaseRecyclerAdapter.BaseViewHolder> : RecyclerView.Adapter<VH>() {

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var page = RecyclerView.NO_POSITION

        fun setPosition(position: Int) {
            page = position
        }

        fun position(): Int = page
    }
}
