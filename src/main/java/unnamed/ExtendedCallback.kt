package unnamed

/**
 * The phone-info screen: the view of its presenter (the PhoneInfoListener of the server helpers,
 * whose members lead to the screen's own) and the callback of its list, whose rows report actions
 * (41 block, 42 unblock, 43 add a name, 45 copy the number, 46 edit the contact, 47 search on VK,
 * 48 reload, 49 and 50 the names list).
 */
interface ExtendedCallback : PhoneInfoListener {
    fun onAction(action: Int, actionContext: Any?)

    fun onFailure(error: Throwable, extra: Any?)

    fun onAuthRequired(extra: Any?)

    fun onConnectionError(extra: Any?)

    fun onError(error: Throwable, tag: Any?) = onFailure(error, tag)

    override fun onAuthorizationError(tag: Any?) = onAuthRequired(tag)

    override fun onNoData(tag: Any?) = onConnectionError(tag)
}
