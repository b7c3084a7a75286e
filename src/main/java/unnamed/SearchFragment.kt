/*
 * Base fragment that debounces search-view typing through a Handler and passes each query to
 * subclasses, along with a search type. Typing calls scheduleQuery, which replaces any pending
 * message. The Handler then calls updateQuery, which picks the empty or changed callback and
 * records the query.
 */
package unnamed

import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import java.util.LinkedHashMap

abstract class SearchFragment : BaseFragment(), SearchView.OnQueryTextListener {
    var searchView: SearchView? = null
        private set
    var searchMenuItem: MenuItem? = null
        private set
    var debounceDelayMs = 750L
    private var handler: Handler? = null
    /**
     * Last delivered query; it is null until the first delivery, so an initial empty query does
     * not call onEmptyQuery.
     */
    var pendingQuery: String? = null
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    companion object {
        fun handleQueryMessage(fragment: SearchFragment, message: Message): Boolean {
            fragment.updateQuery(message.obj as String, message.arg1)
            return true
        }
    }

    fun updateQuery(query: String, type: Int) {
        if (query.length == 0 && pendingQuery != null) {
            onEmptyQuery(type)
            pendingQuery = query
        } else {
            if (query.length > 0) onQueryChanged(query, type)
            pendingQuery = query
        }
    }

    fun bindSearchMenuItem(menuItem: MenuItem?) {
        if (menuItem == null) return
        searchMenuItem = menuItem
        searchView = menuItem.actionView as? SearchView
        searchView?.setOnQueryTextListener(this)
    }

    // Debounces typing: an empty query is delivered at once, others after the delay.
    fun scheduleQuery(query: String) {
        // The Handler is created on the first query and uses the calling thread's looper.
        val handler = handler
            ?: Handler { handleQueryMessage(this, it) }
                .also { handler = it }
        // Drops the previous undelivered query, so only the last text typed within the delay is
        // delivered.
        handler.removeMessages(100)
        // arg1 carries the search type as read at scheduling time.
        handler.sendMessageDelayed(
            handler.obtainMessage(100, getSearchType(), 0, query),
            if (query.isEmpty())
                0L
            else
                debounceDelayMs
        )
    }

    open fun getSearchType(): Int {
        return 0
    }

    /**
     * Returning false leaves the search view's default handling in place.
     */
    override fun onQueryTextChange(newText: String) = false.also { scheduleQuery(newText) }

    override fun onQueryTextSubmit(query: String) = false

    abstract fun onEmptyQuery(type: Int)
    abstract fun onQueryChanged(query: String, searchType: Int)
}
