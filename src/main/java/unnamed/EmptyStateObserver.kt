package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * Lets [target] redraw its empty state whenever the adapter's data changes in any way.
 */
class EmptyStateObserver(private val target: Refreshable) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = target.refresh()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = target.refresh()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = target.refresh()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = target.refresh()

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = target.refresh()
}
