package unnamed

import com.almelia.model.Limit

/**
 * The black-list screen as its presenter reports to it.
 */
interface BlackListFragmentView {
    fun onCallLimit(code: Int, description: String?, message: String?, limits: List<Limit>?)
    fun onDataLoaded(list: List<BlackListItem>?)
    fun onError(e: Throwable, obj: Any?)
}
