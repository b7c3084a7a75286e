package unnamed

/**
 * Callbacks keyed by the Scope that issued the request. The result may be null.
 */
open interface ResultListener {

    fun onSuccess(request: Scope, result: Any?)

    fun onBegin(request: Scope)
}
