package unnamed

/**
 * Subclasses must implement both onError and the invoke function of the type.
 */
abstract class ErrorCallback : (Throwable) -> Unit {
    abstract fun onError(error: Throwable)

    /** The server refused the session's token (HTTP 401); [arg] is the caller's tag. */
    abstract fun onUnauthorized(arg: Any?)

    /** The server answered with error [code] and [message]. */
    abstract fun onError(code: Int, message: String?, logTag: String?, arg: Any?)
}
