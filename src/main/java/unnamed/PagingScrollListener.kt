package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Endless scrolling: when the last rows come into view, the next page is asked for once, until a
 * page arrives (the item count grows) or the last page is marked.
 */
abstract class PagingScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    private var page = 0
    private var requestedAt = -1
    private var lastPage = false

    /** Asks for page [page]; [itemCount] rows are loaded so far. */
    abstract fun onLoadMore(page: Int, itemCount: Int, view: RecyclerView)

    fun markLastPage(last: Boolean) {
        lastPage = last
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val itemCount = layoutManager.itemCount
        if (lastPage || itemCount == 0 || itemCount == requestedAt) return
        if (layoutManager.findLastVisibleItemPosition() >= itemCount - 3) {
            requestedAt = itemCount
            onLoadMore(++page, itemCount, recyclerView)
        }
    }
}
