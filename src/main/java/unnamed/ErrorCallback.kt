package unnamed

/**
 * Subclasses must implement both onError and the invoke function of the type.
 */
abstract class ErrorCallback : (Throwable) -> Unit {
    abstract fun onError(error: Throwable)
}
