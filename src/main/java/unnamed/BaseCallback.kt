package unnamed

/** A view that a presenter reports failures and plain results to. */
interface BaseCallback {
    fun onError(error: Throwable?, data: Any? = null)

    /** A request without data succeeded. */
    fun onResult(result: Any?) {}
}
