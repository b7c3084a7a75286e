package unnamed

/** Told of what the push controller receives while the main screen is up. */
interface EventListener {
    fun onEvent(type: String?, payload: Any?)

    /** A push with [key] arrived; true when it is handled. */
    fun onPush(key: String?, updateTimeMillis: Long?, isSpamLoading: Boolean?): Boolean
}
