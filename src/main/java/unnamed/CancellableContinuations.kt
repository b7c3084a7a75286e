package unnamed

import kotlinx.coroutines.CancellableContinuationImpl

object CancellableContinuations {

    @JvmStatic
    fun <T> getCancellableContinuation(delegate: Continuation<T>): CancellableContinuationImpl<T> {
        val cancellableContinuation: CancellableContinuationImpl<T>
        var result: CancellableContinuationImpl<T>? = null
        if (delegate !is DispatchedContinuation<*>) {
            // Resume mode 1: cancellable.
            cancellableContinuation = CancellableContinuationImpl(delegate, 1)
        } else {
            @Suppress("UNCHECKED_CAST")
            val reusable = delegate.reusableCancellableContinuation() as CancellableContinuationImpl<T>?
            if (reusable != null) {
                if (reusable.isReusable()) result = reusable
            }
            if (result != null) {
                cancellableContinuation = result
            } else {
                // Resume mode 2: cancellable and reusable.
                cancellableContinuation = CancellableContinuationImpl(delegate, 2)
            }
        }
        return cancellableContinuation
    }

    @JvmStatic
    fun attachCallback(continuation: CancellableContinuation<*>, handle: DisposableHandle) {
        // On cancellation the handle is passed to ResumeOnCancel.
        continuation.invokeOnCancellation(ResumeOnCancel(handle))
    }
}
