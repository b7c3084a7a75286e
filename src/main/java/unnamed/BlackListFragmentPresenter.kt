package unnamed

import kotlinx.coroutines.CoroutineScope

interface BlackListFragmentPresenter {
    /**
     * Loads the blocked numbers in [scope] and reports them to the view.
     */
    fun getList(scope: CoroutineScope)
}
