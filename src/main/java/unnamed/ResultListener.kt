package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Callbacks keyed by the Scope that issued the request. The result may be null.
 */
open interface ResultListener {

    fun getWhoSearchMeList(scope: CoroutineScope, tag: Any?)

    fun syncTariff(scope: CoroutineScope)
}
