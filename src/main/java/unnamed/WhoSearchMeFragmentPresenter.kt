package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * The who-searched-me screen's presenter; each request runs in the given scope.
 */
open interface WhoSearchMeFragmentPresenter {

    fun getWhoSearchMeList(scope: CoroutineScope, tag: Any?)

    fun syncTariff(scope: CoroutineScope)
}
